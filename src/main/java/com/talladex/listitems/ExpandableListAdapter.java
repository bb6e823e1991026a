/*
 * Backs an ExpandableListView of news items, with one group row per Noticia and exactly one child
 * row under each. Both the group view and the child view are bound from the list entry at
 * groupPosition, and each is inflated from its layout when no recycled view is given. The expanded
 * field marks the group that should hide its separator line; -1 matches no group, since positions
 * start at 0.
 */
package com.talladex.listitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.talladex.R;
import com.talladex.classes.App;
import com.talladex.objetos.Noticia;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * When the second constructor is used, this field holds the caller's list by reference rather
	 * than a copy.
	 */
	public final ArrayList<Noticia>	noticias;
	public final Context				context;
	public int							expanded	= -1;

	public ExpandableListAdapter() {
		this.noticias = new ArrayList<Noticia>();
		// Uses the application-wide context to inflate rows.
		this.context = App.getContext();
	}

	public ExpandableListAdapter(ArrayList<Noticia> noticias, Context contexto) {
		this.noticias = noticias;
		this.context = contexto;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's own Noticia whatever childPosition is, because each group has only
		// one child.
		return noticias == null ? null : noticias.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group, this is always 0.
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ExpandableListParent tli = null;
		if (convertView == null) {
			tli = (ExpandableListParent) View.inflate(context, R.layout.item_lista_noticia_partent, null);
		} else {
			tli = (ExpandableListParent) convertView;
		}
		if (tli != null) {
			Noticia noticia = noticias.get(groupPosition);
			// Each group row compares its position with expanded; for example, expanded 2 makes
			// only row 2 hide its separator.
			tli.setListObject(noticia, expanded == groupPosition);
		}
		return tli;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ExpandableListChild tli = null;
		if (convertView == null) {
			tli = (ExpandableListChild) View.inflate(context, R.layout.item_lista_noticia_child, null);
		} else {
			tli = (ExpandableListChild) convertView;

		}
		if (tli != null) {
			Noticia noticia = noticias.get(groupPosition);
			tli.setListObject(noticia, groupPosition);
		}
		return tli;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each news item has a single child holding its description
		return 1; 
	}

	@Override
	public Object getGroup(int groupPosition) {
		return noticias == null ? null : noticias.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return noticias.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the list changes, so they are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
