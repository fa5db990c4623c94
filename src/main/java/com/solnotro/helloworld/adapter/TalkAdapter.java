/*
 * Shows a chat between the user and the computer in a RecyclerView, choosing one of two row
 * layouts from each TalkContent's isComputer flag. User rows show the text beside the current
 * user's avatar. Computer rows show either text or, when the content is a URL, an image loaded
 * with Fresco that opens BigImageActivity when tapped. The layout decides which ViewHolder fields
 * get filled, and onBindViewHolder uses null checks on those fields to tell the two row kinds
 * apart.
 */
package com.solnotro.helloworld.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.item.TalkContent;
import com.solnotro.model.User;

import java.util.ArrayList;

import solnotro.helloworld.app.common.BigImageActivity;

public class TalkAdapter extends RecyclerView.Adapter<TalkAdapter.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and read by onCreateViewHolder to choose the
     * layout.
     */
    private final static int TYPE_COMPUTER = 1;
    private final static int TYPE_HUMAN = 2;

    private Context context;
    /**
     * Held by reference; rows read it by position, so it must match what the adapter has been
     * notified of.
     */
    private ArrayList<TalkContent> contents;

    public TalkAdapter(Context context, ArrayList<TalkContent> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public TalkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Computer rows get isMyTalk false, which fills contentImage and leaves image null. Any
        // other type gets the user layout, with the opposite fields filled.
        if (viewType == TYPE_COMPUTER) {
            holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_computer_talk, parent, false), false);
        } else {
            holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_talk, parent, false), true);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only user rows have image set, so this branch fills their text and avatar.
        if (holder.image != null) {
            holder.content.setText(contents.get(position).getContent());
            User user = User.getCurrentUser();
            Uri uri = user == null ? null : user.getImageUri();
            if (uri == null) {
                holder.image.setImageURI("res://" + context.getPackageName() + "/" + R.drawable.default_avatar);
            } else {
                holder.image.setImageURI(uri);
            }
        }
        // Both containers' visibilities are set on every bind because a recycled holder may still
        // show the other state from its previous row.
        if (holder.contentImage != null) {
            if (contents.get(position).isUrl()) {
                holder.textContainer.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.VISIBLE);
                imageInit(holder.contentImage, contents.get(position).getContent());
                // Copied into a final local so the listener opens the URL from this bind, not
                // whatever that position holds later.
                final String url = contents.get(position).getContent();
                holder.imageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BigImageActivity.start(context, new String[]{url}, 0);
                    }
                });
            } else {
                holder.textContainer.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.GONE);
                holder.content.setText(contents.get(position).getContent());
            }
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (contents.get(position).isComputer()) {
            return TYPE_COMPUTER;
        }
        return TYPE_HUMAN;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView content;
        private View textContainer;
        private View imageContainer;
        private SimpleDraweeView image = null;
        private SimpleDraweeView contentImage = null;

        public ViewHolder(View itemView, boolean isMyTalk) {
            super(itemView);
            view = itemView;
            content = (TextView) view.findViewById(R.id.content);
            textContainer = view.findViewById(R.id.content_container);
            imageContainer = view.findViewById(R.id.image_container);
            if (isMyTalk) {
                image = (SimpleDraweeView) view.findViewById(R.id.my_image);
                contentImage = null;
            } else {
                image = null;
                contentImage = (SimpleDraweeView) view.findViewById(R.id.image);
            }
        }
    }

    /**
     * Builds a fresh hierarchy with a 300 ms fade and a progress bar on every call, then starts
     * loading from the URI string.
     */
    private void imageInit(SimpleDraweeView simpleDraweeView, String uri) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(300)
                .setProgressBarImage(new ProgressBarDrawable())
                .build();
        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setImageURI(uri);
    }
}
