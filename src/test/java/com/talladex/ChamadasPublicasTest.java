/*
 * Exercises public helpers outside any full screen flow. Image recycling and font setting must
 * reach views nested two layouts deep. A list adapter must tell its observers about a forced
 * reload. The covers gallery must apply a saved zoom state only on its second layout pass.
 */
package com.talladex;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talladex.classes.App;
import com.talladex.classes.SuperActivity;
import com.talladex.galeria.InfiniteGallery;
import com.talladex.galeria.PinchImageView;
import com.talladex.listitems.ListAdapter;
import com.talladex.objetos.Jogo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import substituto.Servidor;
import substituto.Telefone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChamadasPublicasTest {

	@Test
	public void recycleImagesESetAppFontChegamAsVistasDentroDeOutras()
	{
		LinearLayout fora = new LinearLayout(App.getContext());
		LinearLayout dentro = new LinearLayout(App.getContext());
		ImageView imagem = new ImageView(App.getContext());
		TextView texto = new TextView(App.getContext());
		imagem.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		dentro.addView(imagem);
		dentro.addView(texto);
		fora.addView(dentro);

		// The image sits inside an inner layout, so recycling must walk down through nested view
		// groups and clear the bitmap from the drawable.
		App.recycleImages(fora);
		assertNull(((BitmapDrawable) imagem.getDrawable()).getBitmap());

		SuperActivity.setAppFont(fora, Typeface.MONOSPACE);
		assertEquals(Typeface.MONOSPACE, texto.getTypeface());
	}

	@Test
	public void forceReloadAvisaOsQueSeguemALista()
	{
		ArrayList<Jogo> jogos = new ArrayList<Jogo>();
		ListAdapter adapter = new ListAdapter(App.getContext(), jogos);
		// A one-slot array gives the anonymous observer a counter it can change.
		final int[] avisos = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() { avisos[0]++; }
		});

		// The item is added to the list the adapter was built with; the count only reflects it
		// after forceReload.
		jogos.add(new Jogo());
		adapter.forceReload();
		// Exactly one change notice, so forceReload notifies once per call.
		assertEquals(1, avisos[0]);
		assertEquals(1, adapter.getCount());
	}

	@Test
	public void setSavedStateRepoeOZoomNoSegundoLayout() throws Exception
	{
		Servidor.inicia();
		Telefone.arranca();
		// An empty stored date never equals today, so the screen reads the pages instead of using
		// saved links.
		App.DB().insertValue("capas_data", "");
		Activity a = Telefone.abre(new Intent(App.getContext(), CapasActivity.class));
		for (String pagina : CapasTest.PAGINAS)
			((CapasActivity) a).new MyJavaScriptInterface().showHTML("<div class=\"cover_img\"><img src=\"http://localhost:8765/imagens/capa.png\"></div>", pagina);
		Telefone.espera(() -> false, 200);

		InfiniteGallery g = (InfiniteGallery) a.findViewById(R.id.imageFullScreen);
		Matrix m = new Matrix();
		m.setScale(2, 2);
		// The saved state is a two-slot array: the image matrix, then the scale as a Float.
		g.setSavedState(new Object[] { m, 2f });
		g.requestLayout();
		Telefone.espera(() -> false, 100);
		// After the first layout the selected image is still at scale 1; the saved state is not
		// applied yet.
		assertEquals(1, ((PinchImageView) g.getSelectedView()).currentScale, 0);
		g.requestLayout();
		Telefone.espera(() -> false, 100);
		// Only the second layout applies the saved scale of 2 and the exact matrix.
		assertEquals(2, ((PinchImageView) g.getSelectedView()).currentScale, 0);
		assertTrue(((PinchImageView) g.getSelectedView()).getImageViewMatrix().equals(m));
	}
}
