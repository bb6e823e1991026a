/*
 * Tests the news list screen against a stub server that can be stopped and started. Each test
 * starts the app, waits for the adapter to reach a row count, and then changes category, searches,
 * pulls to refresh or sends the refresh broadcast. When the server is down, the list comes from
 * the local store, and the empty view explains why nothing shows. Expanding a row shows its
 * summary, whose buttons open the link or the share chooser.
 */
package com.talladex;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talladex.classes.App;
import com.talladex.listitems.ExpandableListAdapter;
import com.talladex.objetos.Noticia;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import substituto.Servidor;
import substituto.Telefone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListaNoticiasTest {

	/**
	 * Set by each test before the helpers below are used.
	 */
	Activity a;

	@Before
	public void ligaServidor() throws Exception
	{
		Servidor.inicia();
	}

	ExpandableListView lista()
	{
		return ((PullToRefreshExpandableListView) a.findViewById(R.id.expandable_listaNoticias)).getRefreshableView();
	}

	ArrayList<Noticia> noticias()
	{
		ExpandableListAdapter adapter = (ExpandableListAdapter) lista().getExpandableListAdapter();
		// Before the first load there is no adapter, so this returns an empty list and the waits
		// can still poll.
		return adapter == null ? new ArrayList<Noticia>() : adapter.noticias;
	}

	/** Espera que a lista tenha n linhas. */
	void esperaLinhas(int n) throws Exception
	{
		// The failure message includes the last row count to show how far loading got.
		assertTrue("linhas: " + noticias().size(), Telefone.espera(() -> noticias().size() == n, 5000));
	}

	String textoVazio()
	{
		// The empty view's text tells which case left the list empty.
		return ((TextView) ((PullToRefreshExpandableListView) a.findViewById(R.id.expandable_listaNoticias)).getRefreshableView().getEmptyView()).getText().toString();
	}

	@Test
	public void cadaCategoriaMostraAsSuasNoticias() throws Exception
	{
		a = Telefone.arranca();
		// Twelve rows with every category shown.
		esperaLinhas(12);

		a.findViewById(R.id.btn_fcp).performClick();
		esperaLinhas(3);
		for (Noticia n : noticias())
			assertTrue(n.ID == 101 || n.ID == 104 || n.ID == 110);
		assertTrue(a.findViewById(R.id.btn_fcp).isSelected());

		// Internacional: a mais recente primeiro
		a.findViewById(R.id.btn_internacional).performClick();
		esperaLinhas(3);
		// Item 105 is the newest in this category.
		assertEquals(105, noticias().get(0).ID);

		a.findViewById(R.id.btn_ultimas).performClick();
		esperaLinhas(12);
	}

	@Test
	public void semServidorMostraABDEVoltaComOPedidoDeAtualizacao() throws Exception
	{
		Servidor.para();
		a = Telefone.arranca();
		// The server is down on first start, so the store has nothing and no rows show.
		esperaLinhas(0);
		assertEquals(a.getString(R.string.erro_lista_vazia), textoVazio());

		Servidor.inicia();
		// Sending this broadcast makes the screen reload now that the server is back.
		a.sendBroadcast(new Intent("munda_da_bola_atualiza_lista"));
		esperaLinhas(12);

		// sem servidor, a lista vem da BD
		Servidor.para();
		a.findViewById(R.id.btn_slb).performClick();
		esperaLinhas(3);
	}

	@Test
	public void puxarRecarrega() throws Exception
	{
		Servidor.para();
		a = Telefone.arranca();
		esperaLinhas(0);
		Servidor.inicia();

		View ptr = a.findViewById(R.id.expandable_listaNoticias);
		long t = SystemClock.uptimeMillis();
		// Every event uses the horizontal centre of the list.
		float x = ptr.getWidth() / 2;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// The drag goes down 590 px in 30 px steps, enough to trigger the pull refresh that
		// reloads all twelve rows.
		for (int y = 30; y <= 600; y += 30)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
		esperaLinhas(12);
	}

	@Test
	public void pesquisaEnviaOsAcentosComoSublinhadoEFecharVoltaACategoria() throws Exception
	{
		// a BD começa vazia, para que só o servidor possa trazer o resultado
		Servidor.para();
		a = Telefone.arranca();
		Servidor.inicia();

		a.findViewById(R.id.btn_pesquisa).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_pesquisa).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tr_categorias).getVisibility());

		((EditText) a.findViewById(R.id.txt_pesquisa)).setText("lesão");
		esperaLinhas(1);
		// Only item 103 matches, and with the store empty it can only have come from the server.
		assertEquals(103, noticias().get(0).ID);

		((EditText) a.findViewById(R.id.txt_pesquisa)).setText("nada disto");
		esperaLinhas(0);
		// A search with no result shows the same empty-list message as a failed load.
		assertEquals(a.getString(R.string.erro_lista_vazia), textoVazio());

		// Pressing the search button again hides the field, shows the categories and reloads the
		// category list.
		a.findViewById(R.id.btn_pesquisa).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.txt_pesquisa).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tr_categorias).getVisibility());
		assertTrue(Telefone.espera(() -> noticias().size() > 1, 5000));
	}

	@Test
	public void semFontesAtivasDizQueNaoHaFontes() throws Exception
	{
		a = Telefone.arranca();
		// Turning off all five sources makes the screen show the no-sources message instead of the
		// empty-list one.
		for (int id = 1; id <= 5; id++)
			App.ativaFonte(id, false);

		a.sendBroadcast(new Intent("munda_da_bola_atualiza_lista"));
		esperaLinhas(0);
		assertEquals(a.getString(R.string.erro_nenhuma_fonte), textoVazio());
	}

	@Test
	public void expandirMostraADescricaoFechaAOutraEOsBotoesAbremOLinkEAPartilha() throws Exception
	{
		a = Telefone.arranca();
		esperaLinhas(12);

		// Expanding group 0 after group 1 collapses group 1, so at most one summary is open at a
		// time.
		lista().expandGroup(1);
		lista().expandGroup(0);
		assertTrue(lista().isGroupExpanded(0));
		assertTrue(!lista().isGroupExpanded(1));

		// The condition never holds, so this gives the list 200 ms to lay out the child row.
		Telefone.espera(() -> false, 200);
		View filho = lista().findViewById(R.id.txt_introNoticia);
		assertNotNull(filho);
		assertEquals("O FC Porto ganhou por 2-1 em Braga, com golos na segunda parte.", ((TextView) filho).getText().toString());

		((View) filho.getParent()).findViewById(R.id.btn_lerMais).performClick();
		Intent lerMais = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), lerMais.getComponent().getClassName());
		// The web screen reads the link from App.LinkNoticia, not from the intent.
		assertEquals("http://localhost:8765/noticia/101", App.LinkNoticia);

		((View) filho.getParent()).findViewById(R.id.btn_partilhar).performClick();
		Intent escolha = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		Intent partilha = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the title, then the source and link in brackets, then a line naming
		// the app.
		assertEquals("FC Porto vence em Braga e segue na liderança (O Jogo: http://localhost:8765/noticia/101)\nvia Mundo da Bola",
				partilha.getStringExtra(Intent.EXTRA_TEXT));
	}
}
