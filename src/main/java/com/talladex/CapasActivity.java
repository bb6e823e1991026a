/*
 * Shows the three sports front-page covers in an InfiniteGallery and fetches their image links at
 * most once per calendar day. obtemImagens either reuses the links cached in App.DB() under
 * today's yyyyMMdd key, or loads three hidden WebViews whose finished pages send their body HTML
 * back through the HtmlViewer JavaScript bridge. getImagem pulls the cover image out of each page,
 * tags it with the paper key from getJornal, and posts constroiGaleria to the main thread once
 * three distinct covers are in the static capas list. constroiGaleria stores the links and today's
 * key, fills the gallery and closes the loading dialog.
 */
package com.talladex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talladex.classes.App;
import com.talladex.classes.SuperActivity;
import com.talladex.galeria.InfiniteGallery;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("SetJavaScriptEnabled")
public class CapasActivity extends SuperActivity {
	
	/**
	 * Static, so every instance shares it; obtemImagens clears it before each load, and each entry
	 * has the form imageUrl#paperKey.
	 */
	static ArrayList<String> capas = new ArrayList<String>();
	
	ProgressDialog pd;
	
	private final String 	url_base = "http://www.noticias.sapo.pt/banca/desporto/";
	/**
	 * URLs already handled by onPageFinished, recorded before each script injection.
	 */
	ArrayList<String> pastURL = new ArrayList<String>();
	/**
	 * Every WebView created in obtemImagens, kept so that onDestroy can destroy them.
	 */
	ArrayList<WebView> webviews = new ArrayList<WebView>();
	
	/**
	 * One iframe page per paper; getJornal maps the 4137, 4138 and 4139 path segments to the bola,
	 * jogo and record keys.
	 */
	private String[] ids = new String[]{ url_base + "4137/iframe", url_base + "4138/iframe", url_base + "4139/iframe"};
	
	@Override
	protected void customOnCreate(Bundle savedInstanceState) {
		// Infla o Layout no layout base
		((LinearLayout)findViewById(R.id.ll_base_layout)).addView(View.inflate(this, R.layout.ecra_capas, null));
		
		pd = new ProgressDialog(CapasActivity.this);
		pd.setIndeterminate(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(true);
		pd.setMessage(App.getMyString(R.string.a_carregar));
		// Cancelling the spinner closes the whole screen, not just the load.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(pd != null)
				{
					pd.dismiss();
					pd = null;
				}
				finish();
			}
		});
		pd.show();
		
		((TextView)findViewById(R.id.txt_tituloBarra)).setText("Capas");
		
		obtemImagens();
	}
	
	private void constroiGaleria()
	{		
		Calendar c = Calendar.getInstance();
		// Builds today's yyyyMMdd key. Calendar.MONTH counts from 0, so March is 2+1=3 and becomes
		// "03". The format must match the one obtemImagens compares against.
		String data = "" + c.get(Calendar.YEAR) + ( (c.get(Calendar.MONTH)+1)<10 ? "0" : "" )
				  		+	(c.get(Calendar.MONTH)+1) + (c.get(Calendar.DAY_OF_MONTH)<10 ? "0" : "" )
				  		+	c.get(Calendar.DAY_OF_MONTH);
		
		// The key is stored together with the links, so a later visit on the same day skips the
		// web pages.
		App.DB().insertValue("capas_data", data);
		
		ArrayList<String> temp = new ArrayList<String>();
		
		String abola = "", ojogo = "", record = "";
		// Links are sorted by substring, checking "bola" before "jogo" before "record", and the
		// #key suffix from getImagem normally decides the match. A link that matches none is
		// dropped, and a missing paper leaves an empty string, so the gallery always receives
		// three entries in the order bola, jogo, record.
		for(String link : capas)
		{
			if(link.contains("bola"))
			{
				abola = link;
				App.DB().insertValue("abola_capa_link", link);
			}
			else
			if(link.contains("jogo"))
			{
				ojogo = link;
				App.DB().insertValue("ojogo_capa_link", link);
			}
			else
			if(link.contains("record"))
			{
				record = link;
				App.DB().insertValue("record_capa_link", link);
			}
		}
		
		temp.add(abola);
		temp.add(ojogo);
		temp.add(record);
		
		InfiniteGallery g = (InfiniteGallery) findViewById(R.id.imageFullScreen);
		g.setResourceImages(temp);
		
		if(pd != null)
		{
			pd.dismiss();
			pd = null;
		}
	}
	
	private void obtemImagens()
	{
		// Clearing first keeps covers from an earlier visit out of the size-3 count.
		capas.clear();
		String db_data = App.DB().getValue("capas_data");
		db_data = db_data == null ? "" : db_data;
		
		Calendar c = Calendar.getInstance();
		String data = "" + c.get(Calendar.YEAR) + ( (c.get(Calendar.MONTH)+1)<10 ? "0" : "" )
				  		+	(c.get(Calendar.MONTH)+1) + (c.get(Calendar.DAY_OF_MONTH)<10 ? "0" : "" )
				  		+	c.get(Calendar.DAY_OF_MONTH);
		
		// A stored key equal to today's means the cached links are reused; the read order here
		// does not matter, because constroiGaleria sorts them again.
		if(db_data.equals(data))
		{
			capas.add(App.DB().getValue("ojogo_capa_link"));
			capas.add(App.DB().getValue("abola_capa_link"));
			capas.add(App.DB().getValue("record_capa_link"));
			
			constroiGaleria();
		}
		else
		{
			for (String id: ids)
			{
				final WebView webview = new WebView(this);
				webviews.add(webview);
				
				webview.getSettings().setJavaScriptEnabled(true);
		    	// The name HtmlViewer must match the object that the injected javascript: URL
		    	// below calls.
		    	webview.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
		    	
		    	webview.setWebViewClient(new WebViewClient(){
		    		
		    			@Override
		    			public void onPageFinished(WebView view, String url)
		    			{
		    				// Each finished page records its URL in pastURL and runs a script that
		    				// passes the body's innerHTML and the page's own location to showHTML.
		    				// Injection is skipped only for a URL that both contains
		    				// javascript:window and was seen before.
		    				if( !url.contains("javascript:window") || !pastURL.contains(url) )
		    				{
		    					pastURL.add(url);
		    					webview.loadUrl("javascript:window.HtmlViewer.showHTML" +
					                   "('<head>'+document.getElementsByTagName('body')[0].innerHTML+'</head>', window.location.href);");
		    				}
		    			}
		    	});
		    	
				webview.loadUrl(id);
			}
		}
	}
	
	class MyJavaScriptInterface {
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void showHTML(String html, String url) 
        {
        	// Called on the bridge's thread, not the main thread; once three covers are in, later
        	// pages are ignored.
        	if(capas.size() < 3)
        		getImagem(html, url);
        }
    }
	
	/**
	 * Synchronized because up to three WebViews report through the bridge. Example: html
	 * containing cover_img" src="X.jpg" from the /4137/ page gives X.jpg#bola. Duplicates are not
	 * added, so only the third distinct cover triggers the gallery.
	 */
	private synchronized void getImagem(String html, String url)
	{
		final String COMPARATOR = "cover_img";
		int pos = html.indexOf(COMPARATOR);
		if(pos != -1)
		{
			String fromCover = html.substring(pos);
			pos = fromCover.indexOf("src=");
			if(pos != -1)
			{
				// Salta o "src=" e as aspas de abertura
				fromCover = fromCover.substring(pos + "src=".length() + 1);
				pos = fromCover.indexOf("\"");
				String imageUrl = fromCover.substring(0, pos);
				String capa = imageUrl+"#"+getJornal(url);
				
				if(!capas.contains(capa))
				{
					capas.add(capa);
					
					// Building the gallery touches views, so it is posted to the main-thread
					// handler instead of being run here.
					if(capas.size() == 3)
						_handler.post(_onCapasObtidas);
				}
			}
		}
	}	
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(pd != null)
		{
			pd.dismiss();
			pd = null;
		}
		// The hidden WebViews are destroyed so they stop loading and reporting after the screen is
		// gone.
		for(WebView webview : webviews)
			webview.destroy();
	}
	
	/**
	 * Maps the reporting page's URL to the key appended to each cover; an unknown URL gives an
	 * empty key.
	 */
	public String getJornal(String url)
	{
		String jornal = "";
		
		if(url.contains("/4137/"))
			jornal = "bola";
		else if(url.contains("/4138/"))
			jornal = "jogo";
		else if(url.contains("/4139/"))
			jornal = "record";
		
		return jornal;
	}
	
	
	// Constroi a galeria na thread principal
	final Handler _handler = new Handler();
    final Runnable _onCapasObtidas = new Runnable() {
        public void run() {
            constroiGaleria();
        }
    };
}
