/*
 * Row view for an upcoming game: it shows the game's title and date and opens its link in
 * WebViewActivity when tapped. Binding happens in setListObject, which the list adapter calls with
 * each Jogo.
 */
package com.talladex.listitems;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talladex.R;
import com.talladex.WebViewActivity;
import com.talladex.classes.App;
import com.talladex.objetos.Jogo;

public class ListItemJogo extends LinearLayout implements ListAdapterInterface {

	protected Jogo item;
	protected TextView txt_nomeJogo;
	protected TextView txt_dataJogo;

	public ListItemJogo(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void setListObject(ListItemInterface object) {
		// The cast relies on the adapter choosing this row only for Jogo items.
		item = (Jogo) object;
				
		//Configurar elementos do item
		txt_nomeJogo = (TextView) findViewById(R.id.txt_tituloJogo);
		txt_dataJogo = (TextView) findViewById(R.id.txt_dataJogo);
		txt_nomeJogo.setText(item.Titulo);
		txt_dataJogo.setText(item.Data);
	
		// Each bind replaces the previous listener, and the listener reads the item field at click
		// time.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A game with a null or empty link ignores the tap. Otherwise the link goes into
				// App.LinkNoticia and the menu is flagged hidden before the web view opens.
				if(item.Link != null && !item.Link.equals("")){
					App.escondeMenu = true;
					App.LinkNoticia = item.Link;
					getContext().startActivity(new Intent(getContext(),WebViewActivity.class));
				}
				
				
			}
		});

	
	}

	/**
	 * Returns null until the first bind.
	 */
	public Jogo getListObject() {
		return item;
	}

}
