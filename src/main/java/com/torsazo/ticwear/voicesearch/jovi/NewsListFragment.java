/*
 * Shows a scrolling news list that loads its pages through a LoadMoreListener. onViewCreated wires
 * the listener to the list's layout manager, adapter, progress bar and status view, and registers
 * it for scroll events. It starts a refresh only when the device is online; otherwise it shows
 * just the status view. onDestroy resets the listener.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.wearable.view.WearableRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.wear.util.ConnectivityUtil;

public class NewsListFragment extends Fragment {

  private LoadMoreListener listPresenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.jovi_news_list_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    NewsAdapter adapter = new NewsAdapter(getActivity());

    View progressBar = view.findViewById(R.id.jovi_loading);
    TextView statusView = (TextView) view.findViewById(R.id.status_view);
    WearableRecyclerView listView = (WearableRecyclerView) view.findViewById(R.id.jovi_recycler_view);
    // The layout manager comes from the layout itself, so this cast needs the recycler view to be
    // declared with a LinearLayoutManager.
    LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
    listPresenter = new LoadMoreListener(layoutManager, adapter, progressBar, statusView);
    listView.setAdapter(adapter);
    listView.addOnScrollListener(listPresenter);

    if (ConnectivityUtil.isConnected(getActivity())) {
      listPresenter.refresh();
    } else {
      statusView.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      listView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // listPresenter is null when the fragment is destroyed before its view was ever created.
    if (listPresenter != null) {
      listPresenter.reset();
    }
  }
}
