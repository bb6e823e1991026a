/*
 * Lays out the child row of a news item, with its HTML description and a read-more button that
 * opens the article in WebViewActivity through static App fields. setListObject must run on every
 * bind, because it looks up its child views and attaches the listener again.
 */
package com.talladex.listitems;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talladex.R;
import com.talladex.WebViewActivity;
import com.talladex.classes.App;
import com.talladex.objetos.Noticia;

public class ExpandableListChild extends LinearLayout	{
	
	
	protected Noticia       item;
	protected TextView      txt_descricao;
	protected ImageButton 	btn_lerMais;
	protected ImageButton 	btn_partilhar;


	public ExpandableListChild(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("NewApi")
	public ExpandableListChild(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ExpandableListChild(Context context) {
		super(context);
	}
	

	public void setListObject(Noticia noticia, final int index){
		item = noticia;
				
		//Configurar elementos do item
		txt_descricao	= (TextView) findViewById(R.id.txt_introNoticia);
		btn_lerMais 		= (ImageButton) findViewById(R.id.btn_lerMais);
		btn_partilhar 		= (ImageButton) findViewById(R.id.btn_partilhar);

		// Html.fromHtml turns the description's markup into styled text instead of showing the raw
		// tags.
		txt_descricao.setText(Html.fromHtml(item.Descricao));
		// Stores the group position as the share button's tag.
		btn_partilhar.setTag(index);
		
		btn_lerMais.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener reads the item field at click time, so a recycled row opens the
				// news bound to it last.
				App.escondeMenu = true;
				App.LinkNoticia = item.Link;
				getContext().startActivity(new Intent(getContext(), WebViewActivity.class));
			}
		});
		
	}
	
}
