/*
 * The phone, played by Robolectric (the app's host here): README's start command runs this class,
 * `mvn -q test -Dtest=Telefone`. As a phone does, Robolectric creates the manifest's application (App),
 * then this starts the manifest's launcher activity, with the stand-in server running, and prints what
 * the first screen shows: the bar's title and buttons, then the list's rows.
 */
package substituto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talladex.R;
import com.talladex.classes.App;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Telefone {

	/**
	 * Abre a atividade de arranque do manifesto, à espera que as suas tarefas acabem.
	 */
	public static Activity arranca() throws Exception
	{
		// um processo novo: os campos estáticos da App voltam aos valores iniciais
		App.primeiraVez = true;
		App.escondeMenu = false;
		App.idCategoria = App.CATEGORIA_ULTIMAS;
		App.TipoLista = App.LISTA_PROXIMOS_JOGOS;
		App.LinkNoticia = null;
		App.atividadeAnterior = null;
		App.menuSelectedOption = R.id.item_noticias;

		Context app = RuntimeEnvironment.getApplication();
		return abre(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/**
	 * Abre a atividade deste intent, como o telefone faz com a que uma atividade pede, e espera as suas tarefas.
	 */
	public static Activity abre(Intent intent) throws Exception
	{
		Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity atividade = Robolectric.buildActivity(classe, intent).setup().get();
		espera(() -> false, 1500);
		return atividade;
	}

	/**
	 * Abre a próxima atividade que esta pediu; null se não pediu nenhuma.
	 */
	public static Activity segue(Activity atividade) throws Exception
	{
		Intent intent = shadowOf(atividade).getNextStartedActivity();
		return intent == null ? null : abre(intent);
	}

	/**
	 * Corre a thread principal, com o seu relógio a par, até a condição se cumprir ou o tempo (ms) acabar; as
	 * tarefas em fundo correm entretanto nas suas threads. Diz se a condição se cumpriu.
	 */
	public static boolean espera(BooleanSupplier condicao, long ms) throws InterruptedException
	{
		long fim = System.currentTimeMillis() + ms;

		do
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condicao.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		while (System.currentTimeMillis() < fim);

		return false;
	}

	/**
	 * O que o ecrã mostra: cada texto e botão à vista, e as linhas das listas, uma por linha.
	 */
	public static String ecra(View v)
	{
		if (v.getVisibility() != View.VISIBLE)
			return "";

		if (v instanceof ExpandableListView)
		{
			ExpandableListAdapter adapter = ((ExpandableListView) v).getExpandableListAdapter();
			String ret = "";
			for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++)
				ret += "  linha: " + ecra(adapter.getGroupView(i, false, null, (ViewGroup) v)).replace("\n", " ").trim() + "\n";
			return ret;
		}

		if (v instanceof ViewGroup)
		{
			String ret = "";
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				ret += ecra(((ViewGroup) v).getChildAt(i));
			return ret;
		}

		if (v instanceof ImageButton)
			return "[" + v.getContentDescription() + "]\n";

		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			return (v.isClickable() ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText()) + "\n";

		return "";
	}

	@Test
	public void mostraEcra() throws Exception
	{
		Servidor.inicia();
		Activity atividade = arranca();
		System.out.println("\n" + atividade.getClass().getSimpleName() + "\n" + ecra(atividade.getWindow().getDecorView()));
	}
}
