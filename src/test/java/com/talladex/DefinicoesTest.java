/*
 * Covers the settings screen opened from the news list. Its source checkboxes change the active
 * sources, and its notification checkboxes rewrite one stored flag string. Going back must reload
 * the news list without the source just turned off. The other buttons on the screen open the about
 * and credits screens or hand the user to outside apps through intents.
 */
package com.talladex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TableLayout;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talladex.classes.App;
import com.talladex.listitems.ExpandableListAdapter;
import com.talladex.objetos.Noticia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import substituto.Servidor;
import substituto.Telefone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefinicoesTest {

	Activity lista;

	@Before
	public void arranca() throws Exception
	{
		Servidor.inicia();
		lista = Telefone.arranca();
	}

	/**
	 * The list's settings button starts the screen, and Telefone.segue returns the activity that
	 * the list started.
	 */
	Activity abreDefinicoes() throws Exception
	{
		lista.findViewById(R.id.btn_definicoes).performClick();
		return Telefone.segue(lista);
	}

	CheckBox caixa(Activity d, int tabela, int linha)
	{
		// Each table row holds one checkbox, so linha is the row index: 2 is the third source.
		return (CheckBox) ((TableLayout) d.findViewById(tabela)).getChildAt(linha).findViewById(R.id.checkbox_fonte);
	}

	@Test
	public void asCaixasLigamFontesENotificacoesEVoltarAtualizaALista() throws Exception
	{
		Activity d = abreDefinicoes();
		assertTrue(d instanceof Definicoes);
		// Five source rows and three notification rows.
		assertEquals(5, ((TableLayout) d.findViewById(R.id.tl_fonte)).getChildCount());
		assertEquals(3, ((TableLayout) d.findViewById(R.id.tl_notificacoes)).getChildCount());

		// desliga a Record (a terceira fonte) e as notificações do Sporting
		caixa(d, R.id.tl_fonte, 2).performClick();
		assertEquals("1,2,4,5", App.getFontes());
		caixa(d, R.id.tl_notificacoes, 1).performClick();
		// Notifications are stored as one character per row; starting from all on, turning off row
		// 1 gives "101".
		assertEquals("101", App.DB().getValue("Notificacoes"));
		caixa(d, R.id.tl_notificacoes, 1).performClick();
		caixa(d, R.id.tl_notificacoes, 2).performClick();
		// Turning row 1 back on and turning row 2 off gives "110".
		assertEquals("110", App.DB().getValue("Notificacoes"));

		d.onBackPressed();
		ExpandableListView elv = ((PullToRefreshExpandableListView) lista.findViewById(R.id.expandable_listaNoticias)).getRefreshableView();
		// Of the twelve news items, the three from Record drop out, so nine remain once the reload
		// finishes.
		assertTrue(Telefone.espera(() -> ((ExpandableListAdapter) elv.getExpandableListAdapter()).noticias.size() == 9, 5000));
		for (Noticia n : ((ExpandableListAdapter) elv.getExpandableListAdapter()).noticias)
			assertNotEquals("Record", n.Fonte);

		// reaberta, mostra o que ficou guardado
		Activity outra = Telefone.abre(new Intent(lista, Definicoes.class));
		// A fresh settings screen reads the stored state, so both boxes turned off stay unchecked.
		assertTrue(!caixa(outra, R.id.tl_fonte, 2).isChecked());
		assertTrue(!caixa(outra, R.id.tl_notificacoes, 2).isChecked());
	}

	@Test
	public void osBotoesAbremSobreCreActiveEOsEnderecos() throws Exception
	{
		Activity d = abreDefinicoes();
		TableLayout tl = (TableLayout) d.findViewById(R.id.tl_fonte);
		// The buttons share a parent with the source table, so searching from there finds them
		// all.
		View botoes = (View) tl.getParent();

		for (String nome : new String[] { "Sobre", "CreActive" })
		{
			clica(botoes, nome);
			Activity ecra = Telefone.segue(d);
			assertEquals(nome, ecra.getClass().getSimpleName());
			// Both bar buttons are hidden on these inner screens.
			assertEquals(View.INVISIBLE, ecra.findViewById(R.id.btn_extra).getVisibility());
			assertEquals(View.INVISIBLE, ecra.findViewById(R.id.btn_definicoes).getVisibility());
		}

		clica(botoes, "Facebook");
		assertEquals("fb://profile/100000000000001", shadowOf(d).getNextStartedActivity().getDataString());
		clica(botoes, "Avaliar");
		assertEquals("market://details?id=com.talladex", shadowOf(d).getNextStartedActivity().getDataString());
		// sem loja no telefone, o toque não faz nada
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		clica(botoes, "Avaliar");
		assertTrue(!d.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		clica(botoes, "Sugestões");
		Intent email = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("info@developer.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	static void clica(View grupo, String texto)
	{
		java.util.ArrayList<View> achados = new java.util.ArrayList<View>();
		// The match is case-insensitive and accepts text that contains the string, so more than
		// one view may match; only Buttons are clicked.
		grupo.findViewsWithText(achados, texto, View.FIND_VIEWS_WITH_TEXT);
		for (View v : achados)
			if (v instanceof Button)
				v.performClick();
	}

	@Test
	public void oMenuDeOpcoesAbreAsDefinicoes() throws Exception
	{
		lista.openOptionsMenu();
		Intent intent = shadowOf(lista).getNextStartedActivity();
		assertEquals(Definicoes.class.getName(), intent.getComponent().getClassName());
		// Opening the options menu goes straight to the settings screen and records the list as
		// the previous activity.
		assertEquals(ListaNoticias.class, App.atividadeAnterior);
	}
}
