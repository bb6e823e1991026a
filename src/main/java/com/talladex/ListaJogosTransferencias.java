/*
 * Downloads one of four RSS feeds, chosen by App.TipoLista, and shows its items in a
 * pull-to-refresh list. loadData sets the bar title and starts a DownloadJogosTask, and each pull
 * on the list starts another. Each task shows its own cancellable spinner, reads the feed in the
 * background, turns each item into a Jogo or Transferencia through constroiArrayList, and passes
 * the result to constroiLista on the main thread. The dnt field always points at the latest task,
 * so onDestroy can close its dialog.
 */
package com.talladex;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talladex.classes.App;
import com.talladex.classes.SuperActivity;
import com.talladex.listitems.ListAdapter;
import com.talladex.listitems.ListItemInterface;
import com.talladex.objetos.Jogo;
import com.talladex.objetos.Transferencia;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssItem;
import nl.matshofman.saxrssreader.RssReader;

import org.xml.sax.SAXException;

public class ListaJogosTransferencias extends SuperActivity {

	/**
	 * Holds only the latest task; an earlier task's dialog is no longer tracked once a new task
	 * starts.
	 */
	DownloadJogosTask dnt;
	
	@Override
	protected void customOnCreate(Bundle savedInstanceState)
	{
		((LinearLayout)findViewById(R.id.ll_base_layout)).addView(View.inflate(this, R.layout.lista_jogos, null));
		
		// Weight 1 lets the list container take the remaining height of its LinearLayout parent.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_jogos);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ll.getLayoutParams();
		params.weight = 1.0f;
		ll.setLayoutParams(params);
		
		PullToRefreshListView lv = (PullToRefreshListView) findViewById(R.id.listview_jogos);
		// Each pull creates a new task, because an AsyncTask instance can run only once.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					dnt = new DownloadJogosTask();
					dnt.execute();
				}
			});
		
		loadData();
	}
	
	@Override
	public void loadData()
	{
		String screenName = ""; 
		
		// Any type other than the three named ones falls back to upcoming games, which matches the
		// default feed in doInBackground.
		switch(App.TipoLista)
		{
		   case App.LISTA_JOGOS_REALIZADOS:
			   screenName = "Jogos Realizados";
			   break;
			   
		   case App.LISTA_JOGOS_TV:
			   screenName = "Jogos TV";
			   break;
			   
		   case App.LISTA_TRANSFERENCIAS:
			   screenName = "Transferências";
			   break;
			  
		   default:
			   screenName = "Próximos Jogos";
	   }
		((TextView)findViewById(R.id.txt_tituloBarra)).setText(screenName);
		
		dnt = new DownloadJogosTask();
		dnt.execute();
	}
	
	private class DownloadJogosTask extends AsyncTask<String, Void, ArrayList<ListItemInterface>>
	{
		ProgressDialog pd;
		
		/**
		 * The dialog is built in the constructor and shown only in onPreExecute.
		 */
		public DownloadJogosTask()
		{
			pd = new ProgressDialog(ListaJogosTransferencias.this);
			pd.setIndeterminate(true);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCancelable(true);
			
			if(App.TipoLista == App.LISTA_TRANSFERENCIAS)
				pd.setMessage(App.getMyString(R.string.a_carregar_transferencias));
			else
				pd.setMessage(App.getMyString(R.string.a_carregar_jogos));
			// Cancelling closes the dialog, cancels the task and stops the pull indicator. This is
			// needed because onPostExecute, which would normally do that, is skipped for a
			// cancelled task.
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(pd != null)
					{
						pd.dismiss();
						pd = null;
					}
					cancel(true);
					
					PullToRefreshListView lv = (PullToRefreshListView) findViewById(R.id.listview_jogos);
					if(lv != null)
						lv.onRefreshComplete();
				}
			});
		}
		
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pd.show();
		}
		
		@Override
		protected ArrayList<ListItemInterface> doInBackground(String ... args)
		{
			try {
				// The feed URL follows the same TipoLista choice as the title, with upcoming games
				// as the default.
				switch(App.TipoLista)
				{
					case App.LISTA_JOGOS_REALIZADOS:
						return constroiArrayList(RssReader.read(new URL("http://www.zerozero.pt/rss/resultados.php")));
					case App.LISTA_JOGOS_TV:
						return constroiArrayList(RssReader.read(new URL("http://www.zerozero.pt/rss/zapping.php")));
					case App.LISTA_TRANSFERENCIAS:
						return constroiArrayList(RssReader.read(new URL("http://www.zerozero.pt/rss/transfers.php")));
					default:
						return constroiArrayList(RssReader.read(new URL("http://www.zerozero.pt/rss/proxjogos.php")));
				}
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// an item without the parts that constroiArrayList splits it into
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
			// A null result makes constroiLista keep the current adapter while still ending the
			// refresh.
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<ListItemInterface> result)
		{
			constroiLista(result);
			if(pd != null)
			{
				pd.dismiss();
				pd = null;
			}
		}
		
		/**
		 * Empty because the cancel listener has already closed the dialog and ended the refresh.
		 */
		@Override
		protected void onCancelled()
		{
			
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the latest task's dialog so that it does not outlive the activity; the task
		// itself is not cancelled here.
		if(dnt != null && dnt.pd != null)
		{
			dnt.pd.dismiss();
			dnt.pd = null;
		}
	}
	
	/**
	 * Runs on the main thread from onPostExecute; on null input only the refresh indicator is
	 * reset.
	 */
	private void constroiLista(ArrayList<ListItemInterface> lista)
	{
		PullToRefreshListView lv = (PullToRefreshListView) findViewById(R.id.listview_jogos);
		
		if(lv != null && lista != null)
		{
			lv.setAdapter(new ListAdapter(ListaJogosTransferencias.this, lista));
		}
		
		lv.onRefreshComplete();
	}
	
	/**
	 * Each branch expects a fixed item format. An item that lacks the expected parts throws, and
	 * doInBackground turns that into a null result for the whole feed.
	 */
	private ArrayList<ListItemInterface> constroiArrayList(RssFeed lista)
	{
		ArrayList<ListItemInterface> arr = new ArrayList<ListItemInterface>();
		
		for(RssItem item : lista.getRssItems())
		{
			ListItemInterface lii;
			
			switch(App.TipoLista)
			{				
				case App.LISTA_JOGOS_TV:
					lii = new Jogo();
					
					// TV titles are read as three parts separated by " - ", with the middle part
					// split on a space: "T - D H - C" gives Titulo "T" and Data "D | H | C".
					String[] tempDados = item.getTitle().split(" - ");
					((Jogo)lii).Titulo = tempDados[0];
					
					String[] data = tempDados[1].split(" ");
					
					((Jogo)lii).Data = data[0] + " | " + data[1] + " | " + tempDados[2];
					((Jogo)lii).Link = item.getLink();
					break;
					
				case App.LISTA_TRANSFERENCIAS:
					lii = new Transferencia();
					((Transferencia)lii).Titulo = item.getTitle();
					
					Calendar c = Calendar.getInstance();
					c.setTime(item.getPubDate());
					
					// Month counts from 0 and is shifted by 1. Every field below 10 gets a leading
					// zero, so hour 9 and minute 7 read 09:07, giving the form dd/MM | HH:mm.
					String mes = "" + ((c.get(Calendar.MONTH)+1)<10 ? "0" + (c.get(Calendar.MONTH)+1) : (c.get(Calendar.MONTH)+1));
					String dia = "" + ( c.get(Calendar.DAY_OF_MONTH)<10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH));
					
					String horas = "" + (c.get(Calendar.HOUR_OF_DAY)<10 ? "0" + c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.HOUR_OF_DAY));
					String minutos = "" + (c.get(Calendar.MINUTE)<10 ? "0" + c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE));
					
					((Transferencia)lii).Data = dia + "/" + mes + " | " + horas + ":" + minutos;
					
					((Transferencia)lii).Link = item.getLink();
					break;
					
				default: // JOGOS
					lii = new Jogo();
					
					((Jogo)lii).Titulo = item.getTitle();
					
					// Expects an ISO-style date: "Y-M-DThh:mm:ss+zz" is split into date and time,
					// loses the +offset and becomes "D/M | hh:mm:ss".
					String[] tempData = item.getDate().split("T");
					String[] tempData2 = tempData[1].split("\\+");
					String[] ano_mes_dia = tempData[0].split("-");
					
					((Jogo)lii).Data = ano_mes_dia[2] + "/" + ano_mes_dia[1] + " | " + tempData2[0];
					((Jogo)lii).Link = item.getLink();
					break;
			}
			// Items keep the feed's order.
			arr.add(lii);
		}
		
		return arr;
	}
}
