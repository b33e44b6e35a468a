/*
 * Lists the resources attached to one MessageTO, which comes as the parcelable "to" extra from
 * MessageActivity's picture cards. ResAdapter picks one of three layouts for each item by which
 * field is set. An item with a resource becomes a game card whose info row opens the resource. An
 * item with a topic becomes a card whose button opens the topic. Any other item is shown as a
 * notice. For BaseActivity it supplies a status URI and refreshes the list in onStatusChanged.
 * Pictures take their height from the shared MessageActivity.itemHeight.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.image.loader.ImageLoader;
import com.obmelin.data.api.to.MessageResTO;
import com.obmelin.data.api.to.MessageTO;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.item.ResListItem;
import com.obmelin.util.Navigator;
import com.obmelin.util.ViewFinder;

import java.util.List;

public class MessageDetailActivity extends BaseActivity{
    private ListView listView;
    private ResAdapter adapter;
    private List<MessageResTO> resList;
    private MessageTO message;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail);
        listView= (ListView) findViewById(R.id.games);
        Intent intent= getIntent();
        Bundle extras = intent.getExtras();
        // The activity needs an extras bundle holding "to"; without extras, this call throws a
        // NullPointerException.
        message= extras.getParcelable("to");
        resList=message.getMessageResList();
        adapter=new ResAdapter();
        listView.setAdapter(adapter);
        setTitle(R.string.message_detail);
        // Computed with the same 47:19 formula as MessageActivity, before the first layout pass
        // calls getView, so the pictures get a height even if that screen was never created.
        MessageActivity.itemHeight= (DiguaApp.screenWidth- DiguaApp.dipToPx(this, 40.0F)) *19/47;
    }
    private final class ResAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getItemRes(position);
        }

        @Override
        public int getCount() {
            return resList == null ? 0 : resList.size();
        }

        private MessageResTO getItemRes(int position) {
            return resList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 0: game resource, 1: topic, 2: notice
        @Override
        public int getItemViewType(int position) {
            // A resource takes precedence over a topic, so an item with both is shown as a game
            // card.
            MessageResTO to = getItemRes(position);
            if(to.getResource()!=null){
                return 0;
            }else if(to.getTopic()!=null){
                return 1;
            }else{
                return 2;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MessageResTO to = getItemRes(position);

            if(getItemViewType(position)==0){
                if(convertView==null){
                    convertView= LayoutInflater.from(MessageDetailActivity.this).inflate(R.layout.message_game_detail_item,null);
                }
                TextView title=ViewFinder.find(convertView,R.id.game_title);
                DGImageView pic= ViewFinder.find(convertView, R.id.game_pic);
                ViewGroup.LayoutParams params = pic.getLayoutParams();
                params.height = MessageActivity.itemHeight;
                TextView content=ViewFinder.find(convertView,R.id.game_content);
                // The title is only set and made visible when it is non-empty; otherwise the
                // layout's default visibility is used.
                if(!TextUtils.isEmpty(to.getMessageTitle())){
                    title.setVisibility(View.VISIBLE);
                    title.setText(Html.fromHtml(to.getMessageTitle()));
                }
                ImageLoader.load(getApplicationContext(),pic,to.getMessageIcon(),false,R.drawable.message_pic_default);

                final ResListItem content1 = ViewFinder.find(convertView,R.id.game_info);
                content1.bindResource(to.getResource(), -1);
                content1.setBackgroundResource(R.drawable.list_item_bg_normal);
                content1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the resource bound to this row, captured in the final variable to,
                        // not whatever the recycled view shows later.
                        Navigator.openResource(MessageDetailActivity.this,to.getResource());
                    }
                });
                content.setText(Html.fromHtml(to.getMessageText()));
            }

            // Types 1 and 2 use an if/else-if chain; type 0 is already handled by the block above,
            // so each view type fills exactly one layout.
            if(getItemViewType(position)==1){
                if(convertView==null){
                    convertView= LayoutInflater.from(MessageDetailActivity.this).inflate(R.layout.message_subject_detail_item,null);
                }
                TextView title=ViewFinder.find(convertView,R.id.game_title);
                DGImageView pic= ViewFinder.find(convertView, R.id.game_pic);
                ViewGroup.LayoutParams params = pic.getLayoutParams();
                params.height = MessageActivity.itemHeight;
                TextView content=ViewFinder.find(convertView,R.id.game_content);
                View button=ViewFinder.find(convertView,R.id.enter_subject);
                title.setText(Html.fromHtml(to.getMessageTitle()));
                ImageLoader.load(getApplicationContext(),pic,to.getMessageIcon(),false,R.drawable.message_pic_default);
                content.setText(Html.fromHtml(to.getMessageText()));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openTopic(MessageDetailActivity.this, to.getTopic());

                    }
                });
            }else if(getItemViewType(position)==2){
                if(convertView==null){
                    convertView= LayoutInflater.from(MessageDetailActivity.this).inflate(R.layout.message_notice_detail_item,null);
                }
                TextView title=ViewFinder.find(convertView,R.id.game_title);
                DGImageView pic= ViewFinder.find(convertView, R.id.game_pic);
                ViewGroup.LayoutParams params = pic.getLayoutParams();
                params.height = MessageActivity.itemHeight;
                TextView content=ViewFinder.find(convertView,R.id.game_content);
                title.setText(Html.fromHtml(to.getMessageTitle()));
                content.setText(Html.fromHtml(to.getMessageText()));
                ImageLoader.load(getApplicationContext(),pic,to.getMessageIcon(),false,R.drawable.message_pic_default);
            }
            return convertView;
        }
    }

    @Override
    protected Uri getStatusUri() {
        // The base activity watches this URI; a change there leads to onStatusChanged.
        return StatusUris.mgmtListStatusUri();
    }

    @Override
    protected void onStatusChanged() {
        // The null check covers a status change that arrives before onCreate has created the
        // adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean hasGoDownloadingBtn() {
        return true;
    }
}
