/*
 * Base activity that the app's screens extend: onCreate inflates the shared base layout and, only
 * for the first activity created while App.primeiraVez is still true, runs one-time setup
 * (analytics, ads and GCM when online, cross-promotion refresh, rating prompt). It then registers
 * a broadcast receiver that calls the atualizaLista hook, runs the customOnCreate hook, and builds
 * the slide menu. Menu clicks write the static navigation state in App (menuSelectedOption,
 * TipoLista, LinkNoticia, escondeMenu) before starting or reloading the target screen, which reads
 * that state back. Cross-promotion data is refreshed into the DB in the background and shown in a
 * cover flow each time the side menu opens.
 */
package com.talladex.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talladex.CapasActivity;
import com.talladex.CreActive;
import com.talladex.Definicoes;
import com.talladex.ListaJogosTransferencias;
import com.talladex.ListaNoticias;
import com.talladex.OutrasApps;
import com.talladex.R;
import com.talladex.Sobre;
import com.talladex.WebViewActivity;
import com.talladex.crosspromotion.FlakeViewFlutuar;
import com.talladex.objetos.CrossApp;
import com.talladex.utils.Ads;
import com.talladex.utils.Analytics;
import com.talladex.utils.TestConnection;
import com.talladex.utils.Utils;
import com.lorrorix.slidemenu.SlideMenu;
import com.lorrorix.slidemenu.SlideMenuInterface;
import com.zenrelor.imagecoverflow.CoverFlowAdapter;
import com.zenrelor.imagecoverflow.CoverFlowView;
import com.kskkbys.rate.RateThisApp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Atividade base da aplicação
 */
public class SuperActivity extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener
{
	
	/**
	 * Recebe o pedido de atualização da lista
	 */
	BroadcastReceiver br;

	/**
	 * Animação da promoção cruzada
	 */
	FlakeViewFlutuar flakeView;
	
	/**
	 * Menu
	 */
	public SlideMenu slidemenu;
	
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Paired with Analytics.onStop in onStop, so each visible period of every subclass is
	    // reported as one session span.
	    Analytics.onStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    Analytics.onStop(this);
	}

	/**
	 * The page view uses the runtime subclass's simple name, so each screen reports itself without
	 * overriding this method.
	 */
	@Override
    protected void onResume()
    {
        super.onResume();

        // regista a visualização da activity
        Analytics.sendPageView(getClass().getSimpleName());
        
        // flakeView stays null until updateCrossPromotionView has built it, which happens only
        // when the side menu opens with apps available.
        if (flakeView != null)
        {
        	flakeView.resume();
        }
    }

    @Override
    protected void onPause()
    {
    	super.onPause();
    	
        // Pauses the floating animation whenever the activity leaves the foreground, matching the
        // resume call in onResume.
        if (flakeView != null)
        {
        	flakeView.pause();
        }
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Every subclass shares base_view, so the button ids looked up below must exist in that
		// layout for every screen.
		setContentView(R.layout.base_view);

		// primeiraVez is static, so it lives for the whole process; it is cleared before the setup
		// runs, which lets later activities skip it. App.atualizaFontes also clears it, so if that
		// runs first this block is skipped.
		if (App.primeiraVez) {
			App.primeiraVez = false;

			Analytics.init(this);

			// GCM and ads need the network, so both are skipped offline; loadCrossPromotion
			// repeats its own connectivity test.
			if (TestConnection.test()) {
				checkGCM();

				Ads.loadAndShowAd(this);
			}

			loadCrossPromotion();

			RateThisApp.onStart(this, getPackageName());
			// mostra o pedido de avaliação se necessário
			RateThisApp.showRateDialogIfNeeded(this);

		}

		// adiciona o refresh da lista assim que chegue uma noticia
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, android.content.Intent intent) {
				atualizaLista();
			}
		};
		
		// Each created activity registers its own receiver for this action; onDestroy unregisters
		// it so a finished screen is not called back.
		registerReceiver(br, new IntentFilter("munda_da_bola_atualiza_lista"));
		
		// O menu não tem extra!
		if (this instanceof Definicoes || this instanceof Sobre || this instanceof CreActive)
		{
			findViewById(R.id.btn_extra).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_definicoes).setVisibility(View.INVISIBLE);
		}
		
		// Para poder verificar o tipo de botão
		findViewById(R.id.btn_extra).setTag("btn_extra");
		findViewById(R.id.btn_definicoes).setTag("btn_extra");
		findViewById(R.id.btn_pesquisa).setTag("btn_extra");
		// Search is hidden by default; since customOnCreate runs after this, a subclass can make
		// it visible again there.
		findViewById(R.id.btn_pesquisa).setVisibility(View.GONE);
		
		// Inicialização das subclasses
		customOnCreate(savedInstanceState);

		// The slide menu is created only after customOnCreate returns, so slidemenu is still null
		// inside that hook and subclasses must not use it there.
		slidemenu = new SlideMenu(this, R.menu.slide, this, 333);
		slidemenu.init(this, R.menu.slide, this, 333);
	}

	private void checkGCM() {
	}

	/**
	 * Chamada assim que a activity é criada para carregar os dados
	 */
    protected void customOnCreate(Bundle savedInstanceState)
    {
    	
    }
    
    
    /**
     * Chamada quando é recebido o pedido de atualização da lista
     */
    protected void atualizaLista()
    {
    	
    }
    
    
    /**
     * chamado ao carregar no botão de pesquisa
     */
    public void PesquisaBtn_click(View v)
    {

    }
    
    
    /**
     * Carrega os dados da atividade
     */
    public void loadData()
    {
    }
    
    
    /**
     * Elimina o broadcast receiver
     */
    @Override
    protected void onDestroy() 
    {
    	// The receiver is unregistered before super.onDestroy; any exception, such as one from an
    	// already unregistered receiver, is ignored, and clearing br makes a second call skip this
    	// block.
    	if (br != null)
		{
			try 
			{
				unregisterReceiver(br);
			}
			catch (Exception e) {}
			
			br = null;
		}
    	
    	super.onDestroy();
    }
    

    public void mudaTipoNoticias(View v)
    {
    	
    }
    
    
    /**
     * Mostar as opções possíveis
     */
    public void ExtraBtn_click(View v)
    {
    	// Chooses between hiding and showing the menu from isSlideVisible.
    	if (isSlideVisible )
    		slidemenu.hide();
    	else
			slidemenu.show();
    }
    
    
    /**
     * Muda para as definições
     */
    public void DefinificoesBtn_click(View v)
    {
    	// Guards against opening settings on top of itself; the caller's class is stored in
    	// App.atividadeAnterior, where Definicoes can read which screen to go back to.
    	if (!(this instanceof Definicoes))
    	{
	    	App.atividadeAnterior = this.getClass();
	    	startActivity(new Intent(this, Definicoes.class));
    	}
    }
    
    
    /**
     * Muda a fonte de todas as views de um container
     */
    public static final void setAppFont(ViewGroup mContainer, Typeface mFont)
    {    
        // A null container or font makes the call a no-op instead of throwing.
        if (mContainer == null || mFont == null) return;

        final int mCount = mContainer.getChildCount();

        // Loop through all of the children.
        for (int i = 0; i < mCount; ++i)
        {
            final View mChild = mContainer.getChildAt(i);
            // Nested ViewGroups are walked recursively; every other view receives the font through
            // a reflective setTypeface(Typeface) call, so any view class with that public method
            // works, and views without it throw NoSuchMethodException, which is ignored.
            if (mChild instanceof ViewGroup)
            {
                // Recursively attempt another ViewGroup.
                setAppFont((ViewGroup) mChild, mFont);
            } else
            {
            	// tenta chamar setTypeface por reflexão
            	try
            	{
            		
            		Method m = mChild.getClass().getMethod("setTypeface", new Class[]{Typeface.class});
            		
            		m.invoke(mChild, mFont);
            		
            	} 
            	catch (NoSuchMethodException e) {} 
            	catch (IllegalArgumentException e) {} 
            	catch (IllegalAccessException e) {} 
            	catch (InvocationTargetException e) {}
            }
        }
    }


    @Override
	public void onSlideMenuItemClick(int itemId) 
	{
		// The choice is stored statically so the next screen's menu can highlight it too;
		// onShowSlideMenu reads it back.
		App.menuSelectedOption = itemId;
		slidemenu.setSelectedItem(App.menuSelectedOption);
		
		// Each case follows the same pattern: if the current screen already shows the target,
		// nothing happens; otherwise the shared state is set, a screen of the same class reloads
		// in place through loadData, and any other screen starts the target and finishes itself,
		// except ListaNoticias, which stays open underneath.
		switch(itemId)
		{

	    case R.id.item_noticias:

			// No new activity is started here; finishing the current screen relies on returning to
			// the activity below it.
			if (!(this instanceof ListaNoticias))
			{
		    	App.LinkNoticia = "";
		    	// -1 matches none of the LISTA_ constants, so the list cases below never treat
		    	// this state as their current list.
		    	App.TipoLista = -1;
				Analytics.send("Menu", "Lista Notícias", "");
				finish();
			}
			
			break;
			
		case R.id.item_capas:
			if (!(this instanceof CapasActivity))
			{
				Analytics.send("Menu", "Capas", "");
				App.LinkNoticia = "";
				App.TipoLista = -1;
				// abre a atividade das capas!
				startActivity(new Intent(this, CapasActivity.class));
				
				// não faz finish da ListaNoticias
				if (!(this instanceof ListaNoticias))
					finish();
			}
			break;
			
			
			
		case R.id.item_outras_apps:
			if (!(this instanceof OutrasApps))
			{
				Analytics.send("Menu", "Outras apps", "");
				App.LinkNoticia = "";
				App.TipoLista = -1;
				// abre a atividade das outras apps
				startActivity(new Intent(this, OutrasApps.class));
				
				// não faz finish da ListaNoticias
				if (!(this instanceof ListaNoticias))
					finish();
			}
			break;
			
		case R.id.item_classificacao:
			// Either the tablet or the phone address counts as already showing the standings page,
			// so a click there does nothing.
			if (this instanceof WebViewActivity && (App.LinkNoticia.equals("http://m.zerozero.pt/edicao.php?id=70079") || App.LinkNoticia.equals("http://www.zerozero.pt/edicao.php?id_edicao=70079")))
			{
				// está aqui!
			}
			else
			{
				App.escondeMenu = false;
				
				// depende de ser tablet ou não
				if (getResources().getBoolean(R.bool.isTablet))
					
					App.LinkNoticia = "http://www.zerozero.pt/edicao.php?id_edicao=70079";
					
				else
					
					App.LinkNoticia = "http://m.zerozero.pt/edicao.php?id=70079";
				
				Analytics.send("Menu", "Classificação", "");
				
				App.TipoLista = -1;
				
				// WebViewActivity reloads in place with loadData, which picks up the new
				// App.LinkNoticia.
				if (this instanceof WebViewActivity)
				{
					this.loadData();
				}
				else
				{
					startActivity(new Intent(this, WebViewActivity.class));
					
					// não faz finish da ListaNoticias
					if (!(this instanceof ListaNoticias))
						finish();
				}
			}
			break;
	
	    case R.id.item_jogos_direto:
			if (this instanceof WebViewActivity && (App.LinkNoticia.equals("http://m.zerozero.pt/live.php") || App.LinkNoticia.equals("http://www.zerozero.pt/jl.php")))
			{
				// está aqui!
			}
			else
			{
				App.escondeMenu = false;
	
				// depende de ser tablet ou não
				if (getResources().getBoolean(R.bool.isTablet))
					
					App.LinkNoticia = "http://www.zerozero.pt/jl.php";
					
				else
					
					App.LinkNoticia = "http://m.zerozero.pt/live.php";
	
				Analytics.send("Menu", "Jogos em direto", "");
	
				
				App.TipoLista = -1;
				
				if (this instanceof WebViewActivity)
				{
					this.loadData();
				}
				else
				{
					startActivity(new Intent(this, WebViewActivity.class));
					// não faz finish da ListaNoticias
					if (!(this instanceof ListaNoticias))
						finish();
				}
			}
			break;
			
		case R.id.item_proximos_jogos:
			// listar próximos jogos
			if (this instanceof ListaJogosTransferencias && App.TipoLista == App.LISTA_PROXIMOS_JOGOS)
			{
				// Está aqui!
			}
			else
			{
		    	Analytics.send("Menu", "Próximos Jogos", "");
		    	App.TipoLista = App.LISTA_PROXIMOS_JOGOS;
		    	
		    	App.LinkNoticia = "";
		    	
		    	if (this instanceof ListaJogosTransferencias)
		    	{
		    		this.loadData();
		    	}
		    	else
		    	{
			    	startActivity(new Intent(this, ListaJogosTransferencias.class));
			    	
			    	// não faz finish da ListaNoticias
					if (!(this instanceof ListaNoticias))
						finish();
		    	}
			}
			break;
			
		case R.id.item_transferencias:
			// listar transferências
			if (this instanceof ListaJogosTransferencias && App.TipoLista == App.LISTA_TRANSFERENCIAS)
			{
				// Está aqui!
			}
			else
			{
		    	Analytics.send("Menu", "Transferências", "");
		    	App.TipoLista = App.LISTA_TRANSFERENCIAS;
		    	
		    	App.LinkNoticia = "";
		    	
		    	if (this instanceof ListaJogosTransferencias)
		    	{
		    		this.loadData();
		    	}
		    	else
		    	{
			    	startActivity(new Intent(this, ListaJogosTransferencias.class));
			    	
			    	// não faz finish da ListaNoticias
					if (!(this instanceof ListaNoticias))
						finish();
		    	}
			}
			break;
			
		case R.id.item_jogos_tv:
			// listar jogos na TV
			if (this instanceof ListaJogosTransferencias && App.TipoLista == App.LISTA_JOGOS_TV)
			{
				// Está aqui!
			}
			else
			{
		    	Analytics.send("Menu", "Jogos TV", "");
		    	App.TipoLista = App.LISTA_JOGOS_TV;
		    	
		    	App.LinkNoticia = "";
		    	
		    	if (this instanceof ListaJogosTransferencias)
		    	{
		    		this.loadData();
		    	}
		    	else
		    	{
			    	startActivity(new Intent(this, ListaJogosTransferencias.class));
			    	
			    	// não faz finish da ListaNoticias
					if (!(this instanceof ListaNoticias))
						finish();
		    	}
			}
			break;
			
		case R.id.item_jogos_realizados:
			// listar jogos já realizados
			if (this instanceof ListaJogosTransferencias && App.TipoLista == App.LISTA_JOGOS_REALIZADOS)
			{
				// está aqui!
			}
			else
			{
		    	Analytics.send("Menu", "Jogos Realizados", "");
		    	App.TipoLista = App.LISTA_JOGOS_REALIZADOS;
		    	
		    	App.LinkNoticia = "";
		    	
		    	if (this instanceof ListaJogosTransferencias)
		    	{
		    		this.loadData();
		    	}
		    	else
		    	{
			    	startActivity(new Intent(this, ListaJogosTransferencias.class));
			    	
			    	// não faz finish da ListaNoticias
					if (!(this instanceof ListaNoticias))
						finish();
		    	}
			}
			break;
		}
		
	}


    /**
     * A tecla de menu abre as definições
     */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// The hardware menu key opens settings from every screen except Definicoes, Sobre and
		// CreActive; returning true keeps the options menu enabled.
		if (!(this instanceof Definicoes) && !(this instanceof Sobre) && !(this instanceof CreActive))
		{
            DefinificoesBtn_click(null);
		}
		
		return true;
	}
	
	boolean isSlideVisible = false;
	
	/**
	 * Chamado quando o menu lateral é mostrado
	 */
	@Override
	public void onShowSlideMenu() {
		
		// The highlight is set again and the cross-promotion view rebuilt every time the menu
		// opens, so both reflect the latest data.
		slidemenu.setSelectedItem(App.menuSelectedOption);

		updateCrossPromotionView();
	}



	private void updateCrossPromotionView() {

		ArrayList<CrossApp> apps = App.DB().getApps();

		// The section is hidden when the DB holds no apps or the loading flag stored under this
		// key is "1".
		if (apps.size() == 0 || App.DB().getValue("key_cross_promotion_is_loading").equals("1")) {

			findViewById(R.id.rl_crossPromotion).setVisibility(View.GONE);

		} else {

			CoverFlowView<MyCoverFlowAdapter> mCoverFlowView = (CoverFlowView<MyCoverFlowAdapter>) findViewById(R.id.apps_coverflow);

			// A new adapter is built from the current DB list on every show.
			MyCoverFlowAdapter adapter = new MyCoverFlowAdapter();
			adapter.apps = apps;

			mCoverFlowView.setAdapter(adapter);

			mCoverFlowView.setCoverFlowListener(new CoverFlowView.CoverFlowListener<MyCoverFlowAdapter>() {
				@Override
				public void imageOnTop(CoverFlowView<MyCoverFlowAdapter> view, int position, float left, float top, float right, float bottom) {

				}

				@Override
				public void topImageClicked(CoverFlowView<MyCoverFlowAdapter> view, int position) {

					Analytics.send("CrossPromotion", view.getAdapter().apps.get(position).name, "Click");

					String url = view.getAdapter().apps.get(position).url;

					// The store id is the text after the last '=': "x?id=abc" gives "abc"; with no
					// '=' lastIndexOf returns -1, so the whole url is used.
					String id = url.substring(url.lastIndexOf("=") + 1);

					// tenta abrir a app; senão abre o endereço
					if (!Utils.openApp(id, SuperActivity.this))
					{

						// When Utils.openApp reports failure, the url itself is opened with a
						// generic view intent.
						startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));

					}
				}

				@Override
				public void invalidationCompleted() {
				}
			});


			RelativeLayout container = (RelativeLayout) findViewById(R.id.rl_crossPromotion);
			// The flakeView field is replaced, so onPause and onResume act on the newest animation
			// view; the four rules size it to the bounds of bg_crossPromotion.
			flakeView = new FlakeViewFlutuar(this);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.bg_crossPromotion);
				params.addRule(RelativeLayout.ALIGN_LEFT, R.id.bg_crossPromotion);
				params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.bg_crossPromotion);
				params.addRule(RelativeLayout.ALIGN_TOP, R.id.bg_crossPromotion);

				flakeView.setLayoutParams(params);
			// Index 1 puts the animation above the container's first child and below the rest in
			// drawing order.
			container.addView(flakeView, 1);


		}
	}



	@SuppressLint("NewApi")
	private void loadCrossPromotion() {

		// The timestamp is stored as milliseconds; the refresh is skipped while stored +
		// 86,400,000 (24 hours) is at or after now, e.g. stored 1,000 stays fresh until now passes
		// 86,401,000.
		if (TestConnection.test()) {
			String linha = App.DB().getValue("key_cross_promotion_last_update");

			// só carrega os dados de 24 em 24 horas!
			if (!Utils.isEmptyDB(linha) && Long.parseLong(linha) + (1000 * 60 * 60 * 24) >= System.currentTimeMillis()) {

				// dados atualizados há menos de 24 horas
			} else {
				// The timestamp is taken before the download, but it is saved only after
				// updateCrossApps leaves at least one app in the DB, so an empty result is retried
				// on the next first launch.
				linha = System.currentTimeMillis() + "";

				final AsyncTask<String, Void, Void> myTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... params) {

						App.DB().updateCrossApps();

						// se tiver sucesso insere a linha!
						if (App.DB().getApps().size() > 0)
						{
							App.DB().insertValue("key_cross_promotion_last_update", params[0]);
						}

						return null;
					}
				};

				// From API 11 the task runs on the thread pool executor instead of the default
				// serial one, so it does not wait behind other AsyncTasks; older versions use
				// plain execute.
				if (android.os.Build.VERSION.SDK_INT >= 11)
				{
					myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, linha);
				} else {
					myTask.execute(linha);
				}
			}
		}
	}

	private class MyCoverFlowAdapter extends CoverFlowAdapter {
		public ArrayList<CrossApp> apps;

		@Override
		public int getCount() {
			// Reads the apps list set by updateCrossPromotionView, which must be assigned before
			// the adapter is attached.
			return apps.size();
		}

		@Override
		public Bitmap getImage(int position) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			// Decodes the locally stored image path in ARGB_8888; BitmapFactory returns null when
			// the file cannot be decoded.
			return BitmapFactory.decodeFile(apps.get(position).img, options);
		}
	}
}
