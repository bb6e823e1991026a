/*
 * Binds the header row of a news item: its title, source, date, an optional remote image and a
 * separator line. The adapter passes whether this group is expanded, and that flag sets the
 * separator's visibility. Images load through Universal Image Loader with memory and disk caching,
 * after a placeholder is shown.
 */
package com.talladex.listitems;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talladex.R;
import com.talladex.objetos.Noticia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExpandableListParent extends LinearLayout	{
	
	
	protected Noticia 	item;
	protected TextView 	txt_titulo 		= (TextView) findViewById(R.id.txt_tituloNoticia);
	protected TextView 	txt_fonte 		= (TextView) findViewById(R.id.txt_fonteNoticia);
	protected ImageView	img_imagem 		= (ImageView) findViewById(R.id.img_noticia);
	protected TextView 	txt_data 		= (TextView) findViewById(R.id.txt_dataNoticia);

	
	public ExpandableListParent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("NewApi")
	public ExpandableListParent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ExpandableListParent(Context context) {
		super(context);
	}
	

	/**
	 * Views are looked up again on every bind, so the row works whether it was just inflated or
	 * recycled.
	 */
	public void setListObject(Noticia noticia, boolean expanded){
		item = noticia;
		//Configurar elementos do item
		txt_titulo 		= (TextView) findViewById(R.id.txt_tituloNoticia);
		txt_fonte 		= (TextView) findViewById(R.id.txt_fonteNoticia);
		img_imagem 		= (ImageView) findViewById(R.id.img_noticia);
		txt_data 		= (TextView) findViewById(R.id.txt_dataNoticia);

		View v = findViewById(R.id.linha_separadora_parent);
		// Tags the separator with the news ID; for example, ID 42 gives the tag "noticia42".
		v.setTag("noticia"+item.ID);

		txt_titulo.setText(item.Titulo);
		txt_fonte.setText(" " + item.Fonte);
		txt_data.setText(" |  " + item.Data());
		// Shows the image only when the URL is non-null, non-empty and does not contain
		// "img_default". Any other value hides the view with GONE, so it takes no space.
		if(item.Imagem != null && ! item.Imagem.equals("")  && !item.Imagem.contains("img_default")){
			img_imagem.setVisibility(View.VISIBLE);
			// The placeholder replaces any picture left from a recycled row while the new one
			// loads.
			img_imagem.setImageResource(R.drawable.default_image);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();

			ImageLoader.getInstance().displayImage(item.Imagem, img_imagem,
					options);
		}else{
			img_imagem.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the line's space, so the header keeps the same height when its group
		// expands.
		if(expanded)
			findViewById(R.id.linha_separadora_parent).setVisibility(View.INVISIBLE);
		else
			findViewById(R.id.linha_separadora_parent).setVisibility(View.VISIBLE);
	}
	
}
