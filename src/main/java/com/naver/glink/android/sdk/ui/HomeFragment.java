/*
 * Fills the HOME tab from two loads that onRetry starts together. The cafe load returns its result
 * as a LoadedEvent, which onCafeLoaded handles, and the first page of articles refills the list
 * adapter. The first load waits until the fragment is resumed, and a refresh or retry repeats both
 * loads. Clicking a row pushes that article over this screen through TabNavigator.
 */
package com.naver.glink.android.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.CafeResponseLoader;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.ui.fragment.BaseListFragment;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.squareup.otto.Subscribe;

/**
 * The HOME tab: the cafe and its latest articles; a row opens the article.
 */
public class HomeFragment extends BaseListFragment {

    private TextView cafeName;

    private TextView memberCount;

    private ArrayAdapter<Article> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(GlinkSdk.getResourceId("fragment_home", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cafeName = (TextView) view.findViewById(GlinkSdk.getResourceId("cafe_name", "id"));
        memberCount = (TextView) view.findViewById(GlinkSdk.getResourceId("member_count", "id"));
        // The resource id 0 is never used for inflating, because getView inflates its own row
        // layout.
        adapter = new ArrayAdapter<Article>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row gets an ArticleViewHolder stored as its tag; a recycled row reuses
                // that holder, so only the binding runs for it.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext())
                            .inflate(GlinkSdk.getResourceId("item_articles_article", "layout"), parent, false);
                    convertView.setTag(new ArticleViewHolder(convertView));
                }
                ((ArticleViewHolder) convertView.getTag()).bindArticle(getContext(), getItem(position),
                        ArticleViewHolder.Type.ARTICLES);
                return convertView;
            }
        };
        setListAdapter(adapter);
        // The cafe's loaded event must find this fragment registered.
        runWhenResumed(new Runnable() {
            @Override
            public void run() {
                onRetry();
            }
        });
    }

    @Override
    public void onRetry() {
        hideErrorView();
        // Starts the cafe load; its outcome arrives later as an event, not through this method.
        CafeResponseLoader.load(getActivity());
        // Requests page 1, so the list shows only the first page.
        Requests.articlesRequest(1).execute(getActivity(), new RequestListener<Responses.ArticlesResponse>() {
            @Override
            public void onSuccess(Responses.ArticlesResponse response) {
                hideLoadingView();
                // Clearing before adding makes each success replace the list rather than append to
                // it.
                adapter.clear();
                adapter.addAll(response.articles);
            }

            @Override
            public void onFailure(Responses.ArticlesResponse response, VolleyError error) {
                hideLoadingView();
                // On failure the adapter is left untouched, so rows from an earlier success
                // remain.
                showErrorResponse(response);
            }
        });
    }

    @Override
    public void onRefresh() {
        onRetry();
    }

    @Subscribe
    public void onCafeLoaded(CafeResponseLoader.LoadedEvent event) {
        // A null response, or one carrying an error, leaves the header text as it was.
        if (event.cafeResponse != null && event.cafeResponse.getError() == null) {
            cafeName.setText(event.cafeResponse.cafeName);
            // The format string receives the member count as its one argument.
            memberCount.setText(getString(GlinkSdk.getResourceId("member_count_format", "string"),
                    event.cafeResponse.memberCount));
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Opens the article by pushing it over the current screen, so going back returns to this
        // list.
        TabNavigator.showArticle(adapter.getItem(position).getArticleId());
    }
}
