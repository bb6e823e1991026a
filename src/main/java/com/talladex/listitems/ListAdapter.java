/*
 * Feeds a plain ListView that mixes games and transfers, choosing each row's layout by the runtime
 * class of its item. Two view types keep recycled rows matched to their class, so a convertView
 * can be cast to the row type of the item at that position. Each row is then bound through
 * ListAdapterInterface.
 */
package com.talladex.listitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talladex.R;
import com.talladex.objetos.Jogo;
import com.talladex.objetos.Transferencia;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {

	private ArrayList<ListItemInterface>	itemslist;
	private Context					context;

	@SuppressWarnings("unchecked")
	public ListAdapter(Context context, ArrayList<?> tasks) {
		// The cast is unchecked, so every element is expected to implement ListItemInterface.
		this.itemslist = (ArrayList<ListItemInterface>) tasks;
		this.context = context;
	}

	@Override
	public int getCount() {
		return itemslist == null ? 0 : itemslist.size();
	}

	@Override
	public ListItemInterface getItem(int position) {
		return itemslist == null ? null : itemslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Transferencia is type 1 and every other item is type 0. The ListView only hands back a
		// convertView of the same type, so a transfer row is never reused for a game.
		return itemslist.get(position) instanceof Transferencia ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListAdapterInterface tli = null;
		if (convertView == null) {
			if (itemslist.get(position) instanceof Jogo) {
				tli = (ListItemJogo) View.inflate(context, R.layout.item_proximos_jogos, null);
			}
			else if (itemslist.get(position) instanceof Transferencia) {
				tli = (ListItemTransferencia) View.inflate(context, R.layout.item_transferencias, null);
			}
		} else {
			if (itemslist.get(position) instanceof Jogo) {
				tli = (ListItemJogo) convertView;
			}
			else if (itemslist.get(position) instanceof Transferencia) {
				tli = (ListItemTransferencia) convertView;
			}
		}
		if (tli != null) {
			tli.setClickable(true);
			tli.setListObject(itemslist.get(position));
		}
		return (View) tli;
	}

	public void forceReload() {
		// Lets callers redraw the list after they change the list they passed in, which the
		// adapter holds by reference.
		notifyDataSetChanged();
	}

}
