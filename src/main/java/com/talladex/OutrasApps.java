/*
 * Shows a screen promoting two other apps, setting its three titles in a font loaded from the
 * assets. Each download button opens that app's store page through a market: URI.
 */
package com.talladex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talladex.classes.SuperActivity;

public class OutrasApps extends SuperActivity {

    @Override
    protected void customOnCreate(Bundle savedInstanceState) {
        ((LinearLayout) findViewById(R.id.ll_base_layout)).addView(View.inflate(this, R.layout.ecra_outras_apps, null));

        //Set Typeface
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/coolvetica.ttf");

        TextView txtTitulo = (TextView) findViewById(R.id.txt_tituloDesenvolvido);
        TextView txtTituloGeral = (TextView) findViewById(R.id.txt_tituloFlexusGeral);
        TextView txtTituloEconomia = (TextView) findViewById(R.id.txt_tituloFlexusEconomia);

        txtTitulo.setTypeface(myTypeface);
        txtTituloGeral.setTypeface(myTypeface);
        txtTituloEconomia.setTypeface(myTypeface);
    }

    /**
     * The package ID after id= in the URI picks which app's page is opened.
     */
    public void DownloadGeral_click(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market scheme needs an app that handles it. Otherwise the tap does nothing.
        intent.setData(Uri.parse("market://details?id=com.example.flexus.generalista"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {}
    }

    /**
     * Works like DownloadGeral_click but opens the second app's page, also catching
     * ActivityNotFoundException.
     */
    public void DownloadEconomia_click(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.flexus.economia"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {}
    }
}
