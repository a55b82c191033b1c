package com.tormelin.zone.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.NdMonthTicketData;
import com.tormelin.zone.personal.adapter.TicketAdapter;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

/**
 * The personal centre's ticket records, listed by TicketAdapter. No reply of the protocol carries
 * these records (NdMonthTicketData reads none), so the list stays empty and the panel shows its
 * empty view.
 */
public class TicketMetaDetail extends MetaDetail {

	private View panelMetaDetail;

	private TicketAdapter adapter;

	@Override
	public Meta getMeta() {
		return Meta.ticket;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the adapter so the adapter gets the loader at once.
		mDrawablePullover = new DrawableLoader();
		adapter = new TicketAdapter(activity);
		adapter.setDrawablePullover(mDrawablePullover);
		// An empty list, so the adapter starts with no rows.
		adapter.setEntryList(new ArrayList<NdMonthTicketData.Entry>());

		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_2, null);
		RefreshGroup refreshGroup = (RefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
		refreshGroup.setMode(0);
		// The panel is shown without its own title.
		panelMetaDetail.findViewById(R.id.tv_title).setVisibility(View.GONE);
		ListView listView = (ListView) panelMetaDetail.findViewById(R.id.lv_more);
		listView.setAdapter(adapter);
		// With the empty entry list set above, the count is 0 and the refresh group shows its
		// empty view.
		if (adapter.getCount() == 0) {
			refreshGroup.showErrorView();
		}
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}
}
