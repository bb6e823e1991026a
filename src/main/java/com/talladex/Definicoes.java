/*
 * Settings screen that lists every news source and three club notification switches as checkbox
 * rows, along with buttons that open other screens or external apps. Each checkbox carries a tag
 * made of two parts joined by "&#&". onCheckedChanged reads that tag to decide what to update: a
 * source ID leads to App.ativaFonte and an analytics event, while "notificacoes" plus a position
 * rewrites the three-digit flag string stored under Notificacoes. Pressing Back broadcasts an
 * update request before the activity closes.
 */
package com.talladex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talladex.classes.App;
import com.talladex.classes.SuperActivity;
import com.talladex.objetos.Fonte;
import com.talladex.utils.Analytics;

import java.util.ArrayList;

public class Definicoes extends SuperActivity implements CompoundButton.OnCheckedChangeListener {
	
	
	@Override
	protected void customOnCreate(Bundle savedInstanceState)
	{
		((LinearLayout)findViewById(R.id.ll_base_layout)).addView(View.inflate(this, R.layout.definicoes_noticias_fontes, null));
		
		constroiFontes();
		constroiNotificacoes();
	}
	
	/**
	 * Builds one row per source from App.getTodasFontes and shades the odd rows (1st, 3rd, ...).
	 * Each checkbox is tagged ID&#&Nome for onCheckedChanged. setChecked runs before the listener
	 * is attached, so filling in the stored state does not write it back.
	 */
	protected void constroiFontes()
	{
		TableLayout tl = (TableLayout) findViewById(R.id.tl_fonte);
		ArrayList<Fonte> fontes = App.getTodasFontes();
		
		int nLinha = 1;
		for(Fonte f : fontes)
		{
			TableRow tr = (TableRow) View.inflate(this, R.layout.item_fonte_noticia, null);
			tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			
			if(nLinha % 2 != 0)
				tr.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
			
			nLinha++;
			
			((TextView) tr.findViewById(R.id.txt_nomeFonte)).setText(f.Nome);
			((CheckBox) tr.findViewById(R.id.checkbox_fonte)).setChecked(f.Ativo);
			((CheckBox) tr.findViewById(R.id.checkbox_fonte)).setTag( f.ID + "&#&" + f.Nome);
			((CheckBox) tr.findViewById(R.id.checkbox_fonte)).setOnCheckedChangeListener(this);
			
			tl.addView(tr);
		}
	}
	
	/**
	 * The three club rows appear only when a Notificacoes value exists. Each stored character is
	 * parsed as a digit, with 1 meaning checked, so the value must hold digits only.
	 */
	protected void constroiNotificacoes()
	{
		TableLayout tl = (TableLayout) findViewById(R.id.tl_notificacoes);
		
		String notificacoes = App.DB().getValue("Notificacoes");
		
		if(notificacoes != null)
		{
			String[] prefs = notificacoes.split("");
			int index = 0;
			
			// Splitting on an empty regex can give a leading empty element. With four elements the
			// flags start at index 1, with three at index 0; for example, "101" split as
			// ["","1","0","1"] is read from index 1.
			if(prefs.length == 4)
				index = 1;
			
			TableRow tr = (TableRow) View.inflate(this, R.layout.item_fonte_noticia, null);
			tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			
			// The first and third rows are shaded and the second is not, which matches the
			// alternation in constroiFontes.
			tr.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
			
			((TextView) tr.findViewById(R.id.txt_nomeFonte)).setText("FC Porto");
			((CheckBox) tr.findViewById(R.id.checkbox_fonte)).setChecked(Integer.parseInt(prefs[index]) == 1);
			((CheckBox) tr.findViewById(R.id.checkbox_fonte)).setTag( "notificacoes&#&1");
			((CheckBox) tr.findViewById(R.id.checkbox_fonte)).setOnCheckedChangeListener(this);
			
			tl.addView(tr);
		
			index++;
			
			TableRow tr1 = (TableRow) View.inflate(this, R.layout.item_fonte_noticia, null);
			tr1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			
			((TextView) tr1.findViewById(R.id.txt_nomeFonte)).setText("Sporting");
			((CheckBox) tr1.findViewById(R.id.checkbox_fonte)).setChecked(Integer.parseInt(prefs[index]) == 1);
			((CheckBox) tr1.findViewById(R.id.checkbox_fonte)).setTag("notificacoes&#&2");
			((CheckBox) tr1.findViewById(R.id.checkbox_fonte)).setOnCheckedChangeListener(this);
			
			tl.addView(tr1);
			
			index++;
			
			TableRow tr2 = (TableRow) View.inflate(this, R.layout.item_fonte_noticia, null);
			tr2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			
			tr2.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
			
			((TextView) tr2.findViewById(R.id.txt_nomeFonte)).setText("Benfica");
			((CheckBox) tr2.findViewById(R.id.checkbox_fonte)).setChecked(Integer.parseInt(prefs[index]) == 1);
			((CheckBox) tr2.findViewById(R.id.checkbox_fonte)).setTag("notificacoes&#&3");
			((CheckBox) tr2.findViewById(R.id.checkbox_fonte)).setOnCheckedChangeListener(this);
			
			tl.addView(tr2);
		}
	}
	
	public void SobreBtn_click(View v)
	{
		startActivity(new Intent(Definicoes.this, Sobre.class));
	}
	
	public void CreActiveBtn_click(View v)
	{
		startActivity(new Intent(Definicoes.this, CreActive.class));
	}
	
	/**
	 * Tries to open the profile in the native app; if starting that intent throws, for instance
	 * when nothing handles it, the web page opens instead.
	 */
	public void FacebookBtn_click(View v)
	{
		try
        {
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000001"));
        	startActivity(intent);
        }
        catch(Exception e)
        {
        	startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("http://www.facebook.com/ExampleDeveloper")));
        }
	}
	
	
	
	/**
	 * If no app handles the store link, the click does nothing.
	 */
	public void AvaliarBtn_click(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.talladex"));
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e) {}
	}
	
	
	/**
	 * Starts a send intent with the recipient and the subject already filled in; the subject uses
	 * the localized suggestions string.
	 */
	public void SugestoesBtn_click(View v)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		String aEmailList[] = { "info@developer.example" }; 

		//To Address
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList); 
		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Mundo da Bola (Android) - " + getString(R.string.sugestoes));  

		emailIntent.setType("plain/text");  
	
		this.startActivity(emailIntent); 
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Splits the tag back into the two parts written by the row builders; the first part
		// decides which kind of setting changed.
		String[] id_nome = buttonView.getTag().toString().split("&#&");
		
		if(id_nome[0].equals("notificacoes"))
		{
			String notificacoes = App.DB().getValue("Notificacoes");
			
			if(notificacoes != null)
			{
				String[] prefs = notificacoes.split("");
				// minus maps the 1-based position in the tag onto the split array: 0 when a
				// leading empty element is present, 1 otherwise. Example: stored "101" splits into
				// three elements, tag 2 is checked, so pos is 1 and the value is written back as
				// "111".
				int minus = 1;
				
				if(prefs.length == 4)
					minus = 0;
				
				int pos = Integer.parseInt(id_nome[1]) - minus;
				prefs[pos] = isChecked ? "1" : "0";
			
				// Only the three flag elements are joined, so any leading empty element is dropped
				// and the value is always stored as three characters.
				String insert = prefs[1 - minus] + prefs[2 - minus] + prefs[3 - minus];
				App.DB().insertValue("Notificacoes", insert);
			}
		}
		else
		{
			int ID = Integer.parseInt(id_nome[0]);
			App.ativaFonte(ID, isChecked);
			
			// The second tag part, the source name, is sent as the analytics label.
			Analytics.send("Fonte", id_nome[1], "");
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// The broadcast goes out before super.onBackPressed finishes the screen, so receivers of
		// this action can update with the new choices.
		sendBroadcast(new Intent("munda_da_bola_atualiza_lista"));
		super.onBackPressed();
		App.atividadeAnterior = null;
	}
}
