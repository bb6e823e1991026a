/*
 * Row view for a transfer: it shows the transfer's title and date and opens its link in
 * WebViewActivity when tapped. The list adapter calls setListObject with each Transferencia, both
 * for freshly inflated rows and for recycled ones.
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
import com.talladex.objetos.Transferencia;

public class ListItemTransferencia extends LinearLayout implements ListAdapterInterface {

	protected Transferencia item;
	protected TextView txt_tituloTransferencia;
	protected TextView txt_dataTransferencia;

	public ListItemTransferencia(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void setListObject(ListItemInterface object) {
		// The cast relies on the adapter giving this row only Transferencia items, since they have
		// their own view type.
		item = (Transferencia) object;
		
		//Configurar elementos do item
		txt_tituloTransferencia = (TextView) findViewById(R.id.txt_tituloTransferencia);
		txt_dataTransferencia = (TextView) findViewById(R.id.txt_dataTransferencia);
		txt_tituloTransferencia.setText(item.Titulo);
		txt_dataTransferencia.setText(item.Data);
	
		// Setting a new listener on every bind drops the old one, so a recycled row never keeps a
		// stale handler.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The tap does nothing when the link is null or empty. Otherwise the shared App
				// fields are set first, because WebViewActivity is started with no extras.
				if(item.Link != null && !item.Link.equals("")){
					App.escondeMenu = true;
					App.LinkNoticia = item.Link;
					getContext().startActivity(new Intent(getContext(),WebViewActivity.class));
				}
				
				
			}
		});

	
	}

	/**
	 * Returns the transfer bound last, or null if setListObject has not run yet.
	 */
	public Transferencia getListObject() {
		return item;
	}

}
