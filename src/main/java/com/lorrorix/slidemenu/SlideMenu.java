/*
 * Shows the items of an Android menu resource as a panel that slides in from the left over the
 * activity's content view, above a fading overlay. init, which the constructor also runs, reads
 * the items into two parallel lists. show inflates and wires the layout, and hide slides it out
 * and detaches it. The menu field doubles as the shown flag: show, hide and item taps check it
 * first, and each chosen item reaches the listener as its id.
 */
package com.lorrorix.slidemenu;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Menu lateral que desliza da esquerda sobre a janela da atividade
 */
public class SlideMenu
{
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private Activity act;
	private SlideMenuInterface.OnSlideMenuItemClickListener cb;
	private int duracao;

	/** Ids e títulos das opções, pela ordem do recurso */
	private final ArrayList<Integer> ids = new ArrayList<Integer>();
	/**
	 * init fills both lists together, so index i in each list is the same item and matches row i
	 * of the list view.
	 */
	private final ArrayList<String> titulos = new ArrayList<String>();

	private int selecionado;

	/** Raiz do menu enquanto mostrado (null quando escondido ou a esconder) */
	private View menu;
	private ArrayAdapter<String> adapter;


	public SlideMenu(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration)
	{
		init(act, menuResource, cb, slideDuration);
	}


	/**
	 * Lê as opções do recurso de menu
	 */
	public void init(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration)
	{
		this.act = act;
		this.cb = cb;
		this.duracao = slideDuration;
		ids.clear();
		titulos.clear();

		XmlResourceParser xml = act.getResources().getXml(menuResource);
		try
		{
			// Walks every event to the end of the document and takes each item start tag at any
			// depth, so items of nested groups join the same flat list in document order.
			for (int ev = xml.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next())
			{
				if (ev == XmlPullParser.START_TAG && "item".equals(xml.getName()))
				{
					ids.add(xml.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID));
					int titulo = xml.getAttributeResourceValue(ANDROID_NS, "title", 0);
					// A title given as a string resource is resolved through the activity. A
					// literal title is used as written, and a missing one becomes null.
					titulos.add(titulo != 0 ? act.getString(titulo) : xml.getAttributeValue(ANDROID_NS, "title"));
				}
			}
		}
		catch (Exception e)
		{
			// Any parse or I/O failure becomes an unchecked exception, and the lists keep the
			// items read before the failure.
			throw new IllegalArgumentException("Menu inválido", e);
		}
		finally
		{
			xml.close();
		}
	}


	/**
	 * Mostra o menu por cima da atividade
	 */
	public void show()
	{
		if (menu != null)
			return;

		ViewGroup conteudo = (ViewGroup) act.findViewById(android.R.id.content);
		menu = act.getLayoutInflater().inflate(R.layout.slidemenu, conteudo, false);
		conteudo.addView(menu);

		// A raiz fica com o foco (e os toques) para apanhar o botão de voltar
		ViewGroup raiz = (ViewGroup) menu;
		raiz.setClickable(true);
		raiz.setFocusable(true);
		raiz.setFocusableInTouchMode(true);
		// Blocking descendant focus keeps focus on the root, so its key listener still sees the
		// back key after the list is touched.
		raiz.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		raiz.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode != KeyEvent.KEYCODE_BACK)
					return false;

				// Consumes the key on press and on release. The second hide finds menu null and
				// returns.
				hide();
				return true;
			}
		});
		raiz.requestFocus();

		View overlay = menu.findViewById(R.id.overlay);
		overlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hide();
			}
		});

		ListView lista = (ListView) menu.findViewById(R.id.menu_listview);
		adapter = new ArrayAdapter<String>(act, R.layout.slidemenu_listitem, R.id.menu_label, titulos)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View linha = super.getView(position, convertView, parent);
				// Rows are recycled, so both the marked and the unmarked background and weight are
				// set on every call.
				boolean marcada = ids.get(position) == selecionado;
				linha.setBackgroundColor(marcada ? Color.GRAY : Color.TRANSPARENT);
				TextView label = (TextView) linha.findViewById(R.id.menu_label);
				label.setTypeface(Typeface.create(label.getTypeface(), marcada ? Typeface.BOLD : Typeface.NORMAL));
				return linha;
			}
		};
		lista.setAdapter(adapter);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				escolhe(position);
			}
		});

		View painel = menu.findViewById(R.id.ll_lista_slidemenu);
		// Starts one panel width off screen. For example, a 280px panel moves from -280 to 0 over
		// duracao milliseconds while the overlay fades from 0 to 1.
		painel.setTranslationX(-largura(painel));
		painel.animate().translationX(0).setDuration(duracao);
		overlay.setAlpha(0);
		overlay.animate().alpha(1).setDuration(duracao);

		cb.onShowSlideMenu();
	}


	/**
	 * Esconde o menu e retira-o da janela no fim da animação
	 */
	public void hide()
	{
		if (menu == null)
			return;

		final View antigo = menu;
		// Cleared before animating, so taps on the old view are ignored while it slides out, and
		// show can already build a new menu.
		menu = null;
		adapter = null;

		View painel = antigo.findViewById(R.id.ll_lista_slidemenu);
		antigo.findViewById(R.id.overlay).animate().alpha(0).setDuration(duracao);
		painel.animate().translationX(-largura(painel)).setDuration(duracao).withEndAction(new Runnable()
		{
			@Override
			public void run()
			{
				ViewGroup pai = (ViewGroup) antigo.getParent();
				if (pai != null)
					pai.removeView(antigo);
			}
		});
	}


	/**
	 * Marca a opção selecionada
	 */
	public void setSelectedItem(int id)
	{
		selecionado = id;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}


	private void escolhe(int position)
	{
		// ignora toques enquanto já está a esconder
		if (menu == null)
			return;

		hide();
		cb.onSlideMenuItemClick(ids.get(position));
	}


	/**
	 * Largura do painel (a do layout, que ao mostrar ainda não foi medido)
	 */
	private float largura(View painel)
	{
		int l = painel.getLayoutParams().width;
		// Only a fixed width is positive. MATCH_PARENT and WRAP_CONTENT are negative, so the
		// window's width is used in their place.
		return l > 0 ? l : act.getWindow().getDecorView().getWidth();
	}
}
