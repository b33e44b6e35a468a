/*
 * Shows a fullscreen dialog with a user's circular avatar, name, description, caption and one of
 * four images chosen by imageType. The values arrive through the custom constructor. They are
 * written to the saved state in onSaveInstanceState and read back in onCreate, so onCreateView can
 * fill the views after the system recreates the fragment. Taps on the close button or title bar
 * dismiss it, and a tap on the user info area opens that user's profile from targetId.
 */
package app.ui.detail;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obmelin.R;

import app.geetest.UiHelper;
import app.ui.glide.CircleCropTransformation;

/**
 * The system recreates the fragment through the no-argument constructor, and the fields the custom
 * constructor set come back from the saved state. The suppression hides the warning for the custom
 * constructor.
 */
@SuppressLint("ValidFragment")
public class ImageInfoDialog extends DialogFragment implements View.OnClickListener {
  public String title;
  public String imageUrl;
  public String description;
  public String targetId;
  public int imageType;
  public String caption;
  /**
   * Holds the image view that imageType fills; it is set in onCreateView and is null before that.
   */
  public ImageView imageView;
  /**
   * Used when the system recreates the dialog.
   */
  public ImageInfoDialog() {
  }

  public ImageInfoDialog(String title, String imageUrl, String guid,
                         String description, String targetId, int imageType, String caption) {
    super();
    this.imageUrl = imageUrl;
    this.title = title;
    this.description = description;
    this.targetId = targetId;
    this.imageType = imageType;
    this.caption = caption;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.close:
      case R.id.title_bar:
        dismiss();
        break;
      case R.id.user_info:
        // Long.parseLong throws NumberFormatException when targetId is null or not a decimal
        // number, so targetId must hold a numeric user id.
        UiHelper.openUserProfile(getContext(), Long.parseLong(targetId), null, null);
        break;
      // Other ids, including the avatar image and the content area, fall through here, so taps on
      // them do nothing and do not dismiss the dialog.
      default:
        break;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    // The saved state is present only on recreation; on first creation the fields keep the
    // constructor values.
    if (savedInstanceState != null) {
      title = savedInstanceState.getString("title");
      imageUrl = savedInstanceState.getString("imageUrl");
      description = savedInstanceState.getString("description");
      targetId = savedInstanceState.getString("targetId");
      imageType = savedInstanceState.getInt("imageType");
      caption = savedInstanceState.getString("caption");
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match the ones read in onCreate, or the value is lost on recreation.
    outState.putString("title", title);
    outState.putString("imageUrl", imageUrl);
    outState.putString("description", description);
    outState.putString("targetId", targetId);
    outState.putInt("imageType", imageType);
    outState.putString("caption", caption);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.image_dialog, container, false);
    // Replaces the window background with a translucent black, so the content behind shows through
    // the fullscreen theme.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));

    //inner image
    ImageView imageView = (ImageView) view.findViewById(R.id.user_icon);
    UiHelper.loadCircleImage(getContext(), imageView, imageUrl, R.drawable.user_placeholder,
        CircleCropTransformation.CircleCropHolder.instance);
    imageView.setOnClickListener(this);

    view.findViewById(R.id.close).setOnClickListener(this);
    view.setOnClickListener(this);
    view.findViewById(R.id.content).setOnClickListener(this);
    view.findViewById(R.id.user_info).setOnClickListener(this);
    TextView captionView = (TextView) view.findViewById(R.id.caption);
    TextView desView = (TextView) view.findViewById(R.id.description);
    TextView userName = (TextView) view.findViewById(R.id.user_name);
    this.imageView = (ImageView) view.findViewById(R.id.image);
    userName.setText(title);
    desView.setText(description);
    captionView.setText(caption);
    // Values 1 to 4 pick the matching cap drawable; any other value leaves the image view as the
    // layout defines it.
    switch (imageType) {
      case 1:
        this.imageView.setImageDrawable(getResources().getDrawable(R.drawable.cap1));
        break;
      case 2:
        this.imageView.setImageDrawable(getResources().getDrawable(R.drawable.cap2));
        break;
      case 3:
        this.imageView.setImageDrawable(getResources().getDrawable(R.drawable.cap3));
        break;
      case 4:
        this.imageView.setImageDrawable(getResources().getDrawable(R.drawable.cap4));
        break;
      default:
        break;
    }
    return view;
  }

}
