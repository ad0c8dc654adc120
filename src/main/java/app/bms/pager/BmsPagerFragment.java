/*
 * Bank messages screen: a two-tab pager where each page owns its own list adapter. One loaded
 * response is handed to both pages, and each keeps only the messages of its own direction. Loading
 * goes through a cached Single stored on PaymentRepository. onResume replays the last answer when
 * one is cached, and onRefresh always replaces it. The static currentPage outlives the fragment,
 * so a rebuilt screen reopens on the last tab viewed.
 */
package app.bms.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cynevel.elvimex.api.model.BMSMessage;
import com.cynevel.elvimex.api.model.BMSMessageResponse;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseFragment;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * The bank messages screen of the drawer (item 41): incoming messages on page 0, sent messages
 * on page 1. A tap on a message, or the button for a new one, goes to the host's
 * OnMessageClickListener.
 */
public class BmsPagerFragment extends BaseFragment {

    /**
     * Implemented by the activity that opens a message; a null message starts a new one.
     */
    public interface OnMessageClickListener {
        void openBmsMessage(BMSMessage message);
    }

    /**
     * Page shown when the pager is built; the drawer resets it to 0, a sent message sets 1.
     */
    public static int currentPage;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FloatingActionMenu fabMenu;
    /**
     * Order matches pager positions, 0 inbox and 1 sent. The pager adapter indexes this list by
     * position.
     */
    public List<MessagePage> pages = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_with_fab;
    }

    @Override
    public String getTitle() {
        return getString(R.string.navigation_drawer_bms);
    }

    @Override
    public int getToolbarElevation() {
        // The tab strip sits flush under the toolbar.
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_pager);
        viewPager = view.findViewById(R.id.pager);
        // onViewCreated runs again when the view is rebuilt while this instance and its list live
        // on; without clearing, the pages would be added twice.
        pages.clear();
        pages.add(new MessagePage(getString(R.string.bms_tab_inbox), BMSMessage.TYPE_INBOX));
        pages.add(new MessagePage(getString(R.string.bms_tab_sent), BMSMessage.TYPE_SENT));
        viewPager.setAdapter(new MessagePagerAdapter());
        tabLayout.setupWithViewPager(viewPager);
        // Restores the remembered tab. The listener added next keeps currentPage following the
        // user's swipes and tab taps.
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
        fabMenu = view.findViewById(R.id.fab_menu);
        // The menu may be absent from the layout. When present, its main button starts a new
        // message, which is passed as null.
        if (fabMenu != null) {
            fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMessage(null);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the cached answer when there is one, so coming back from a message does not fetch
        // the list again.
        loadMessages(false);
    }

    @Override
    public void onRefresh() {
        loadMessages(true);
    }

    public void openMessage(BMSMessage message) {
        // Taps are ignored when the host activity does not implement the listener.
        if (getActivity() instanceof OnMessageClickListener) {
            ((OnMessageClickListener) getActivity()).openBmsMessage(message);
        }
    }

    /**
     * The message list is kept in PaymentRepository.bmsMessageCache; it is requested again when
     * that cache was dropped or a refresh is forced.
     */
    public void loadMessages(boolean forceRefresh) {
        final PaymentRepository repository = PaymentRepository.getInstance();
        // cache() runs the request once and replays its result to every later subscriber, on this
        // visit and on later ones. Only a null cache or a forced refresh builds a new request.
        if (repository.bmsMessageCache == null || forceRefresh) {
            repository.bmsMessageCache = Single.create((SingleOnSubscribe<BMSMessageResponse>) repository::getBmsMessages)
                    .subscribeOn(Schedulers.io())
                    .cache();
        }
        repository.bmsMessageCache
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BMSMessageResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // While the swipe indicator is already spinning, the separate progress
                        // view is not shown, so there are never two indicators.
                        if (swipeRefresh == null || !swipeRefresh.isRefreshing()) {
                            showProgress();
                        }
                    }

                    @Override
                    public void onSuccess(BMSMessageResponse response) {
                        hideProgress();
                        setRefreshing(false);
                        // A null list is treated as empty, so both pages show their empty text.
                        List<BMSMessage> messages = response.getMessages() != null ? response.getMessages() : new ArrayList<BMSMessage>();
                        // Each page receives the whole list and filters it by its own direction.
                        for (MessagePage page : pages) {
                            page.setMessages(messages);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is not kept, so the next visit asks again.
                        repository.bmsMessageCache = null;
                        hideProgress();
                        setRefreshing(false);
                        e.printStackTrace();
                        // The message is shown only while the fragment is attached; the
                        // subscription is not disposed when the user leaves.
                        if (isAdded()) {
                            showMessage(e.getMessage());
                        }
                    }
                });
    }

    /**
     * One page: the messages of one direction, and its views once the pager has built it.
     */
    public class MessagePage {
        public String title;
        public int direction;
        public View view;
        public TextView emptyText;
        public MessageAdapter adapter = new MessageAdapter();

        public MessagePage(String title, int direction) {
            this.title = title;
            this.direction = direction;
        }

        /**
         * Builds a new list rather than filtering in place, because the same incoming list is
         * passed to both pages.
         */
        public void setMessages(List<BMSMessage> messages) {
            List<BMSMessage> own = new ArrayList<>();
            for (BMSMessage message : messages) {
                if (message.getDirection() == direction) {
                    own.add(message);
                }
            }
            // Example: three messages with directions inbox, sent, inbox leave two on the inbox
            // page and one on the sent page.
            adapter.messages = own;
            adapter.notifyDataSetChanged();
            // emptyText is null until the pager builds this page; instantiateItem then sets its
            // visibility from the adapter.
            if (emptyText != null) {
                emptyText.setVisibility(own.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }

    public class MessagePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is built anew on each instantiation and kept on the page so destroyItem can
            // remove it. The page object itself is the pager's key.
            MessagePage page = pages.get(position);
            page.view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_list, container, false);
            RecyclerView recyclerView = page.view.findViewById(R.id.recycler_view_items);
            recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
            recyclerView.setAdapter(page.adapter);
            page.emptyText = page.view.findViewById(R.id.recycler_empty_text);
            page.emptyText.setText(R.string.bms_list_empty);
            // Covers messages that arrived before this page's view existed.
            page.emptyText.setVisibility(page.adapter.messages.isEmpty() ? View.VISIBLE : View.GONE);
            container.addView(page.view);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((MessagePage) object).view);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A view belongs to a key only when it is the view that page built last.
            return object instanceof MessagePage && view.equals(((MessagePage) object).view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).title;
        }
    }

    public class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        public List<BMSMessage> messages = new ArrayList<>();

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bms_message, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            final BMSMessage message = messages.get(position);
            Context context = holder.itemView.getContext();
            holder.titleText.setText(message.getTitle());
            holder.formText.setText(message.getFormTitle());
            // Sent messages show their send time and received ones their delivery time. A missing
            // delivery time falls back to the send time, and when both are missing the date is
            // left blank.
            Date date = message.getDirection() == BMSMessage.TYPE_SENT ? message.getSentTime() : message.getDeliverTime();
            if (date == null) {
                date = message.getSentTime();
            }
            // Date, then time, each in the device's locale format.
            holder.dateText.setText(date != null ? DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date) : "");
            // Status 1 is a message not read yet.
            holder.titleText.setTypeface(null, message.getStatus() == 1 ? Typeface.BOLD : Typeface.NORMAL);
            // The listener is set on every bind so that a recycled row opens the message it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMessage(message);
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Each row's views are looked up once, when its holder is created, and then reused on every
     * bind.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView formText;
        public TextView dateText;

        public MessageHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.bms_message_title);
            formText = itemView.findViewById(R.id.bms_message_form);
            dateText = itemView.findViewById(R.id.bms_message_date);
        }
    }
}
