/*
 * Checks the first screen the app opens against the stub server: it must be the news list, titled
 * "Notícias", with six category buttons tagged "0" to "5" in bar order, a list that fills to
 * twelve groups, and three promoted apps stored in the database.
 */
package com.talladex;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talladex.classes.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import substituto.Servidor;
import substituto.Telefone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	@Test
	public void arrancaNaListaDeNoticiasComABarraEAsCategorias() throws Exception
	{
		Servidor.inicia();
		Activity a = Telefone.arranca();

		assertTrue(a instanceof ListaNoticias);
		assertEquals("Notícias", ((TextView) a.findViewById(R.id.txt_tituloBarra)).getText().toString());
		int[] botoes = { R.id.btn_ultimas, R.id.btn_fcp, R.id.btn_scp, R.id.btn_slb, R.id.btn_internacional, R.id.btn_outros };
		// Each tag is the button's position as a string, so the first button must carry "0" and
		// the last "5".
		for (int i = 0; i < botoes.length; i++)
			assertEquals(i + "", a.findViewById(botoes[i]).getTag());

		ExpandableListView lista = ((PullToRefreshExpandableListView) a.findViewById(R.id.expandable_listaNoticias)).getRefreshableView();
		// The list loads asynchronously, so the adapter may still be null just after start; it is
		// checked before counting, and the whole condition gets up to 5000 ms.
		assertTrue(Telefone.espera(() -> lista.getExpandableListAdapter() != null && lista.getExpandableListAdapter().getGroupCount() == 12, 5000));
		// a configuração de uma vez descarrega a promoção cruzada
		assertTrue(Telefone.espera(() -> App.DB().getApps().size() == 3, 5000));
	}
}
