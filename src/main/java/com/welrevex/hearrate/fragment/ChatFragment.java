/*
 * Runs one chat conversation: it reads a ChatRoom from the fragment arguments, shows the other
 * user's name and picture, and lists the room's messages. onResume fetches the messages and opens
 * a live subscription for new ones, and onPause closes it. A sent message is added to the list at
 * once, saved after a short delay, and marked SENT or FAIL when the save finishes; tapping a
 * failed message sends it again. The list uses a reversed layout, so position 0 is at the bottom,
 * new messages are inserted there, and scrolling to 0 shows the newest one.
 */
package com.welrevex.hearrate.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mindorks.placeholderview.PlaceHolderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.parse.livequery.SubscriptionHandling;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.item.ItemMessage;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ChatRoom;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Message;
import com.welrevex.hearrate.model.MessageStatus;
import com.welrevex.hearrate.util.DialogManager;
import com.welrevex.hearrate.util.OnItemClickListenerPlus;

import java.util.List;

public class ChatFragment extends BaseFragment {

    /**
     * Argument key under which the caller puts the ChatRoom as a Parcelable.
     */
    public static final String ARG_CHATROOM = "chatroom";
    @BindView(R.id.list)
    PlaceHolderView placeHolderView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.chat_user_name)
    TextView chatTitle;
    @BindView(R.id.chat_user_picture)
    ImageView chatImage;
    @BindView(R.id.chat_input)
    EditText input;
    @BindView(R.id.chat_btn_send)
    View btnSend;
    private List<Message> messages;
    private LinearSmoothScroller smoothScroller;
    private LinearLayoutManager layoutManager;
    private ChatRoom chatRoom;
    private HRFUser otherUser;
    private ParseQuery<Message> messagesQuery;
    private SubscriptionHandling<Message> subscriptionHandling;
    private MainActivity activity;


    /**
     * Only messages whose send failed react to a tap. They are resent with the progress indicator
     * shown, unlike the first send from onClickOnSend.
     */
    private OnItemClickListenerPlus onClickOnMessage = new OnItemClickListenerPlus() {
        @Override
        public void onClick(View view, Object object) {
            Message message = (Message) object;
            if (message.getStatus() == MessageStatus.FAIL)
                sendMessage(message, true);
        }

    };

    /**
     * Tapping your own message does nothing. Tapping another user's message selects its author and
     * opens their detail screen.
     */
    private OnItemClickListenerPlus onClickOnUser = new OnItemClickListenerPlus() {
        @Override
        public void onClick(View view, Object object) {
            Message message = (Message) object;
            if (!message.isOwn()) {
                activity.setUserSelected(message.getAuthor());
                activity.updateFragment(MainActivity.DISCOVER_DETAIL);
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        ButterKnife.bind(this, view);
        // Stored for the click handlers, which need MainActivity's navigation methods.
        activity = (MainActivity) getActivity();

        if (getArguments() != null)
            if (getArguments().containsKey(ARG_CHATROOM))
                chatRoom = getArguments().getParcelable(ARG_CHATROOM);

        // initViews runs before the null check so the bound views are set up even when the
        // fragment is about to back out.
        initViews();

        // Without a chat room the fragment backs out and loads nothing.
        if (chatRoom == null) {
            getActivity().onBackPressed();
            return view;
        }

        loadUserData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a chat room the fragment is backing out (see onCreateView): nothing to load.
        if (chatRoom == null)
            return;
        updateMessages();
        initMessagesListener();
    }

    /**
     * The live subscription ends here and onResume opens a new one, so only one listens at a time.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (subscriptionHandling != null) {
            subscriptionHandling.handleUnsubscribe(new SubscriptionHandling.HandleUnsubscribeCallback<Message>() {
                @Override
                public void onUnsubscribe(ParseQuery<Message> query) {
                    Log.i("HRS-Live", "onUnsubscribe");
                }
            });
            ParseManager.getParseLiveQueryClient().unsubscribe(messagesQuery, subscriptionHandling);
        }
    }

    private void initViews() {

        // Reversed layout puts position 0 at the bottom, which is why new messages are inserted at
        // index 0.
        layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, true);

        placeHolderView.setLayoutManager(layoutManager);

        // Scrolls by snapping the target item's start edge into view, used by
        // scrollToLastPosition.
        smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace counts as empty. For example, "  " trims to "", so
                // the send button is hidden. INVISIBLE keeps the button's space in the layout, so
                // the input does not shift.
                if (!s.toString().trim().isEmpty()) {
                    if (btnSend.getVisibility() != View.VISIBLE)
                        btnSend.setVisibility(View.VISIBLE);
                } else {
                    btnSend.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void loadUserData() {

        // Kept in a field because onClickOnBlock needs the other user's object id.
        otherUser = chatRoom.getOtherUser();

        if (otherUser != null) {
            // A null full name is shown as an empty title rather than "null".
            chatTitle.setText(otherUser.getFullname() != null ? otherUser.getFullname() : "");
            ImageLoader.getInstance().displayImage(otherUser.getProfileImageURL(), chatImage,
                    displayImageOptions);
        }

    }

    private void updateMessages() {
        showCustomProgress();
        // Called on every resume. A successful fetch replaces the stored messages, and loadList
        // rebuilds the list from them.
        ParseManager.getMessages(chatRoom, new FindCallback<Message>() {
            @Override
            public void done(List<Message> messages, ParseException e) {
                if (e == null) {
                    ChatFragment.this.messages = messages;
                    loadList();
                } else {
                    // On failure the empty view is shown. ErrorManager's retry callback runs this
                    // method again, which starts a new fetch with its own progress indicator.
                    placeHolderView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                        @Override
                        public void onErrorSolved() {
                            updateMessages();
                        }
                    });
                }
                // Reached on both success and failure, so the progress shown at the start is
                // always closed.
                cancelCustomProgress();
            }
        });
    }

    private void loadList() {
        // Clearing first means a repeated resume does not duplicate messages that were already
        // shown.
        placeHolderView.removeAllViews();

        if (messages != null && !messages.isEmpty()) {
            placeHolderView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Each message is added at the end, so the first message in the fetched list sits at
            // position 0, the bottom of the reversed list.
            for (Message message : messages)
                placeHolderView.addView(new ItemMessage(getActivity(), message, onClickOnMessage,
                        onClickOnUser));
            placeHolderView.refresh();
        } else {
            placeHolderView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // Runs for an empty list too, so the list is at position 0 before any new message is
        // inserted.
        scrollToLastPosition();
    }

    @OnClick(R.id.chat_btn_send)
    public void onClickOnSend() {
        // The message is built from the current text before the input is cleared two lines below.
        final Message message = ParseManager.createMessage(chatRoom,
                input.getText().toString());

        // Shown at once at the bottom, before the save, so the user sees the message while the
        // send is still running.
        placeHolderView.addView(0, new ItemMessage(getActivity(), message, onClickOnMessage,
                onClickOnUser));
        scrollToLastPosition();
        input.setText("");
        setListVisible();

        // The save starts 100 ms later on the handler of the thread that handled the click. The
        // first send shows no progress indicator.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMessage(message, false);
            }
        }, 100L);

    }

    /**
     * Called when a message is added to a list that was showing its empty view, so the first
     * message becomes visible.
     */
    private void setListVisible() {
        try {
            if (placeHolderView.getVisibility() != View.VISIBLE)
                placeHolderView.setVisibility(View.VISIBLE);
            if (emptyView.getVisibility() != View.GONE)
                emptyView.setVisibility(View.GONE);
        } catch (Exception ex) {

        }
    }

    private void sendMessage(final Message message, boolean showProgress) {

        if (showProgress)
            showCustomProgress();

        ParseManager.sendMessage(chatRoom, message, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The callback can arrive after the screen has closed; returning early avoids
                // touching views of an activity that is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (e == null) {
                    message.setStatus(MessageStatus.SENT);
                } else {
                    message.setStatus(MessageStatus.FAIL);
                }

                // The message object is already in the list, so refreshing redraws it with its new
                // status; a FAIL status makes it respond to the resend tap.
                placeHolderView.refresh();

                cancelCustomProgress();

            }
        });
    }


    private void scrollToLastPosition() {

        try {
            // Position 0 is the newest message at the bottom, because the layout is reversed.
            smoothScroller.setTargetPosition(0);
            layoutManager.startSmoothScroll(smoothScroller);
        } catch (Exception ex) {

        }

    }

    @OnClick(R.id.chat_user)
    public void onClickOnOtherUser() {
        activity.setUserSelected(chatRoom.getOtherUser());
        activity.updateFragment(MainActivity.DISCOVER_DETAIL);
    }

    @OnClick(R.id.chat_btn_block)
    public void onClickOnBlock() {

        // Yes blocks the other user and, on success, leaves the chat. On failure ErrorManager's
        // retry calls this method again, which shows the confirmation dialog anew.
        DialogManager.showDialog(activity,
                null,
                getString(R.string.chat_block_title),
                getString(R.string.chat_block_message),
                getString(R.string.dialog_button_yes),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        showCustomProgress();
                        // Blocking uses the otherUser field set in loadUserData, not a fresh
                        // lookup on the chat room.
                        ParseManager.blockUser(otherUser.getObjectId(),
                                new FunctionCallback<Object>() {
                                    @Override
                                    public void done(Object object, ParseException e) {
                                        if (getActivity() == null || getActivity().isFinishing())
                                            return;

                                        cancelCustomProgress();

                                        if (e == null) {
                                            dialog.dismiss();
                                            getActivity().onBackPressed();
                                        } else {
                                            ErrorManager.handleError(getActivity(), e,
                                                    new ErrorManager.ErrorListener() {
                                                        @Override
                                                        public void onErrorSolved() {
                                                            onClickOnBlock();
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    private void initMessagesListener() {
        ParseQuery<Message> query = ParseQuery.getQuery(Message.class);
        // The chat room is referenced by a pointer built from its object id, so the filter does
        // not depend on the ChatRoom instance held here.
        query.whereEqualTo("chatRoom", ChatRoom.createWithoutData(ChatRoom.class,
                chatRoom.getObjectId()));
        // Asks Parse to return each message with its author object filled in, so items can show
        // author data without another fetch.
        query.include("author");

        // Subscribe to live updates for this chat room; onPause unsubscribes with the same query
        messagesQuery = query;
        subscriptionHandling = ParseManager.getParseLiveQueryClient().subscribe(query);

        // Listen for CREATE events
        subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE,
                new SubscriptionHandling.HandleEventCallback<Message>() {
                    @Override
                    public void onEvent(ParseQuery<Message> query, Message message) {
                        try {
                            Log.i("HRS-Live", "handleEvents");
                            // Only messages from the other user; own ones are already shown
                            if (!message.isOwn()) {

                                // Inserted at 0 so the incoming message appears at the bottom as
                                // the newest, in the same way as a sent message.
                                placeHolderView.addView(0, new ItemMessage(getActivity(), message,
                                        onClickOnMessage, onClickOnUser));
                                scrollToLastPosition();
                                setListVisible();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
    }

}
