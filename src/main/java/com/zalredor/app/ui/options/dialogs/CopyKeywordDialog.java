/*
 * Shows a dialog with a keyword, a picture and text labels, and opens the store page only after
 * the user has copied the keyword to the clipboard. Callers fill in the labels, task text, picture
 * URL and keyword through the setters before the dialog is created, because onCreate reads all of
 * them. onCreate then binds the two buttons and starts the picture load. The copied flag is the
 * state the two button handlers share: the copy handler sets it and the start handler checks it.
 */
package com.zalredor.app.ui.options.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.zalredor.app.R;
import com.zalredor.app.data.model.promotion.DialogParams;
import com.zalredor.app.errorbuilder.ErrorReporter;
import com.zalredor.app.errorbuilder.model.glide.GlideLoadError;

public class CopyKeywordDialog extends Dialog {
    private Context context;
    private DialogParams labels;
    private String pictureUrl;
    private String keyword;
    private String taskText;
    private ImageButton copyButton;
    private Button startButton;
    private ImageView icon;
    /**
     * Set by copyToClipboard and read by onStartClick; it is never reset, so once the keyword has
     * been copied the start button stays unlocked for this dialog instance.
     */
    private boolean copied = false;

    public CopyKeywordDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Shows the placeholder drawable as a thumbnail while pictureUrl loads, and falls back to the
     * default picture if the load fails.
     */
    private void loadPicture() {
        Glide.with(getContext())
                .load(pictureUrl)
                .thumbnail(Glide.with(getContext()).load(R.drawable.feed_placeholder))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load is reported here; returning false afterwards lets Glide go
                        // on and show the error drawable set below.
                        new ErrorReporter().report(new GlideLoadError(e));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false leaves Glide to put the loaded drawable into the icon as
                        // usual.
                        return false;
                    }
                })
                .error(Glide.with(getContext()).load(R.drawable.feed_default_picture))
                .into(icon);
    }

    /**
     * If the keyword was copied, opens the store web address with an ACTION_VIEW intent. Otherwise
     * it shows a toast asking the user to copy first.
     */
    private void onStartClick(View view) {
        if (copied) {
            getContext().startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store")
                    )
            );
        } else {
            Toast toast = Toast.makeText(context, R.string.check_is_copied, Toast.LENGTH_SHORT);
            // The offset y of -300 moves the toast up from its default position, away from the one
            // shown after copying.
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, -300);
            toast.show();
        }

    }

    private void copyToClipboard(String text, View view) {
        // The flag is set before the context and clipboard checks, so the start button unlocks
        // even when nothing was placed on the clipboard.
        copied = true;
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "KEYWORD" is only the clip's label; the copied text is the keyword itself.
        ClipData clip = ClipData.newPlainText("KEYWORD", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            // Graying the copy button is the visible sign that the keyword was copied; it replaces
            // the filter set in onCreate.
            copyButton.setColorFilter(Color.GRAY);
            Toast toast = Toast.makeText(context, R.string.copied_on_clipboard, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    private void bindStartButton() {
        startButton.setOnClickListener((view) -> onStartClick(view));
    }

    private void bindCopyButton(String keyword) {
        // The keyword is captured when the button is bound in onCreate, so calling setKeyword
        // after that does not change what gets copied.
        copyButton.setOnClickListener((view) -> copyToClipboard(keyword, view));
    }

    public void setLabels(DialogParams labels) {
        this.labels = labels;
    }

    public void setTaskText(String taskText) {
        this.taskText = taskText;
    }

    /**
     * Both values are read only in onCreate: pictureUrl by loadPicture and keyword by the text
     * view and the copy button.
     */
    public void setKeyword(String pictureUrl, String keyword) {
        this.pictureUrl = pictureUrl;
        this.keyword = keyword;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        copyButton = findViewById(R.id.copy_btn);
        startButton = findViewById(R.id.start_btn);
        TextView keywordText = findViewById(R.id.keyword_text);
        TextView searchIconText = findViewById(R.id.searchIconText);
        TextView downloadText = findViewById(R.id.download_text);
        Button confirmButton = findViewById(R.id.confirm_btn);
        icon = findViewById(R.id.icon);
        TextView taskTextView = findViewById(R.id.task_text);

        // labels must already be set here, because every label text comes from it.
        startButton.setText(labels.getStartButtonText());
        // The keyword is appended after the keyword title and a space; a null keyword would show
        // up as the text "null".
        keywordText.setText(labels.getKeywordTitle() + " " + keyword);
        searchIconText.setText(labels.getSearchIconText());
        downloadText.setText(labels.getDownloadText());
        confirmButton.setText(labels.getConfirmButtonText());
        taskTextView.setText(taskText);

        // This is the color the copy button has before anything is copied.
        copyButton.setColorFilter(getContext().getResources().getColor(R.color.option_button_color));

        bindCopyButton(keyword);
        bindStartButton();
        loadPicture();
    }
}
