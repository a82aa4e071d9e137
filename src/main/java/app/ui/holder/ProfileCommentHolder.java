/*
 * Shows one of a user's own comments in a profile list: the quoted comment text, a label telling
 * what it was posted on and, for top-level comments, praise and reply counts. The comment type
 * chooses the label. Types 1, 3 and 5 also include the original comment being replied to. A
 * refresh does nothing, so the row changes only on a fresh bind.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.Comment;

public class ProfileCommentHolder extends BaseViewHolder {
    private TextView contentView;
    private TextView typeView;
    private TextView praiseView;
    private TextView replyView;
    private LinearLayout replyLayout;

    public ProfileCommentHolder(View rootView, Context context) {
        super(rootView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        contentView = (TextView) find(R.id.item_ph_comment_content);
        typeView = (TextView) find(R.id.item_ph_comment_type_tv);
        praiseView = (TextView) find(R.id.item_ph_comment_praise_tv);
        replyView = (TextView) find(R.id.item_ph_comment_reply_tv);
        replyLayout = (LinearLayout) find(R.id.item_ph_comment_reply_layout);
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        Comment comment = (Comment) getItem().getData();
        // A null comment leaves the row unchanged.
        if (comment == null) {
            return;
        }
        bindComment(comment);
    }

    private void bindComment(Comment comment) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        int commentType = comment.getCommentType();
        // Types 0, 2 and 4 are original comments, 1, 3 and 5 the replies to them
        if(commentType == 0 || commentType == 2 || commentType == 4){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            // Counts are set only for types 0, 2 and 4; rows of other types keep whatever these
            // views held before.
            String praiseStr = "点赞 "+comment.getRank();
            String replyStr = "回复 "+comment.getReply();
            praiseView.setText(praiseStr);
            replyView.setText(replyStr);
        }
        // Types outside 0 to 5 keep this empty label, which clears the type text.
        String contentType = "";
        if(commentType == 0){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            contentType = "《"+comment.getName()+"》";
        }else if(commentType == 1){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            // For type 1, book name "X" and original "Y", this gives "《X》", a line break, then "
            // 原评论:Y".
            contentType = "《"+comment.getName()+"》\n"+"  原评论:"+comment.getOriginalContent();
        }else if(commentType == 2){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            contentType = "  书荒互助";
        }else if(commentType == 3){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            contentType = "  书荒互助\n"+"  原评论:"+comment.getOriginalContent();
        }
        else if(commentType == 4){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            contentType = "《"+comment.getName()+"》"+" "+comment.getChapterName();
        }else if(commentType == 5){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            // For type 5, book "X", chapter "C" and original "Y", this gives "《X》 C", a line
            // break, then "  原评论:Y".
            contentType = "《"+comment.getName()+"》"+" "+comment.getChapterName() + "\n" + "  原评论:"+comment.getOriginalContent();
        }
        // The content is wrapped in curly quotes; a null content shows as the word null inside
        // them.
        contentView.setText(String.format("“%s”",comment.getContent()));
        typeView.setText(contentType);
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }

    /**
     * A refresh does not rebind, so the row changes only on the next onBindItem.
     */
    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }
}
