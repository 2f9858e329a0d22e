/*
 * Shows a dialog of five stars in which stars 2 to 5 fade in one after another and a hand image
 * moves onto the fifth star, looping until dismissal. newInstance stores the origin. onViewCreated
 * binds the views, hides the animated ones and schedules the first cycle after 500 ms. A tap on 1
 * to 4 opens RateUsActivity with that count and a tap on 5 opens the store listing; both log an
 * event tagged with the origin and close the dialog. onDismiss stops the loop and notifies the
 * registered DismissListener.
 */
package com.dalrerio.gallery.pro.rate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.dalrerio.gallery.pro.App;
import com.dalrerio.gallery.pro.R;
import com.dalrerio.gallery.pro.utils.AnalyzeUtil;
import com.dalrerio.gallery.pro.utils.Preferences;

public class RateUsDialog extends DialogFragment {
    /**
     * Intent extra key for the chosen count; RateUsActivity reads it.
     */
    public static final String KEY_RATE_US_STAR = "key_rate_us_star";
    public static final String FROM = "from";
    public static final String FROM_MAIN = "from_main";
    public static final String FROM_SETTING = "setting";
    /**
     * Length in milliseconds of each star fade-in and of the hand move.
     */
    public static final int DURATION = 250;

    private ImageView mHandImg;
    private ImageView mStarImg2;
    private ImageView mStarImg3;
    private ImageView mStarImg4;
    private ImageView mStarImg5;
    private LinearLayout mStarRoot;
    /**
     * Kept in a field so onDismiss can detach the listener that starts the next cycle.
     */
    private AnimatorSet translateSet;
    private String fromWhere = "";
    /**
     * Set only in onDismiss and checked at the top of animateStar.
     */
    private boolean dismissed;

    private DismissListener listener;

    public interface DismissListener {
        public void onDismiss();
    }


    /**
     * Passes the origin through the fragment arguments; onViewCreated reads it back into
     * fromWhere.
     */
    public static RateUsDialog newInstance(String fromWhere) {
        Bundle args = new Bundle();
        args.putString(RateUsDialog.FROM, fromWhere);
        RateUsDialog fragment = new RateUsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window to the display width minus a margin on each side, with wrap-content
        // height. Example: a 1080-pixel display and a 48-pixel margin give 984.
        float margin = getResources().getDimension(R.dimen.rate_us_margin);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (null != getActivity()) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        if (null != getDialog().getWindow()) {
            getDialog().getWindow().setLayout((int) (displayMetrics.widthPixels - 2 * margin), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A touch outside does not close the dialog; the close image calls dismiss instead.
        getDialog().setCanceledOnTouchOutside(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate_us, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // remove the dialog title
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before any content is set, so it is called here on the new
        // dialog and not in onStart or onViewCreated.
        if (null != dialog.getWindow()) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHandImg = view.findViewById(R.id.img_hand);
        ImageView starImg1 = view.findViewById(R.id.img_star1);
        mStarImg2 = view.findViewById(R.id.img_star2);
        mStarImg3 = view.findViewById(R.id.img_star3);
        mStarImg4 = view.findViewById(R.id.img_star4);
        mStarImg5 = view.findViewById(R.id.img_star5);
        mStarRoot = view.findViewById(R.id.ll_star);

        ImageView closeImg = view.findViewById(R.id.img_close);
        closeImg.setOnClickListener(v -> dismiss());
        starImg1.setOnClickListener(v -> starOnClick(1));
        mStarImg2.setOnClickListener(v -> starOnClick(2));
        mStarImg3.setOnClickListener(v -> starOnClick(3));
        mStarImg4.setOnClickListener(v -> starOnClick(4));
        mStarImg5.setOnClickListener(v -> starOnClick(5));

        // Only the first star starts visible. The other stars and the hand stay transparent until
        // animateStar fades them in.
        mStarImg2.setAlpha(0f);
        mStarImg3.setAlpha(0f);
        mStarImg4.setAlpha(0f);
        mStarImg5.setAlpha(0f);
        mHandImg.setAlpha(0f);
        mHandImg.setVisibility(View.INVISIBLE);
        MainHandler.postDelay(() -> animateStar(), 500);
        fromWhere = getArguments().getString(RateUsDialog.FROM);
    }

    /**
     * Logs the origin plus "_click" with the count; for example, origin "setting" and star 3 log
     * "setting_click" with "3". Counts 1 to 4 open RateUsActivity, and every other value takes the
     * store path.
     */
    private void starOnClick(int star) {
        AnalyzeUtil.sendEventUI("rate_us_guide", fromWhere + "_click", String.valueOf(star));
        if (star == 1 || star == 2 || star == 3 || star == 4) {
            toRateUsActivity(star);
        } else {
            goToMarket();
        }
    }

    /**
     * Clears the guide flag and logs the event. It then opens the listing restricted to
     * MARKET_PKG, queues the toast for 1000 ms later and closes the dialog.
     */
    private void goToMarket() {
        Preferences.setBoolean("key_is_show_star_us_dialog_guide", false);
        AnalyzeUtil.sendEventUI("rate_us_5_star");
        Utils.searchMarket(getActivity(), "market://details?id=" + App.mContext.getPackageName(), true);
        MainHandler.postDelay(toastRunnable, 1000);
        dismiss();
    }

    private void toRateUsActivity(int star) {
        Preferences.setBoolean("key_is_show_star_us_dialog_guide", false);
        AnalyzeUtil.sendEventUI("rate_us_under_4_star");
        Intent intent = new Intent(getActivity(), RateUsActivity.class);
        intent.putExtra(KEY_RATE_US_STAR,star);
        startActivity(intent);
        dismiss();
    }

    /**
     * One cycle: stars 2 to 5 fade in for DURATION each, in order, and then translateSet moves the
     * hand while fading it in and shrinking it. Afterwards stars 2 to 5 fade out over 500 ms. When
     * the fifth star's fade-out ends, it calls this method again.
     */
    private void animateStar() {
        // Neither the delayed first cycle nor a fade-out that ends after onDismiss starts a cycle.
        if (dismissed) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator starAnimator2 = ObjectAnimator.ofFloat(mStarImg2, "alpha", 0.0f, 1.0f);
        starAnimator2.setDuration(DURATION);
        ObjectAnimator starAnimator3 = ObjectAnimator.ofFloat(mStarImg3, "alpha", 0.0f, 1.0f);
        starAnimator3.setDuration(DURATION);
        ObjectAnimator starAnimator4 = ObjectAnimator.ofFloat(mStarImg4, "alpha", 0.0f, 1.0f);
        starAnimator4.setDuration(DURATION);
        ObjectAnimator starAnimator5 = ObjectAnimator.ofFloat(mStarImg5, "alpha", 0.0f, 1.0f);
        starAnimator5.setDuration(DURATION);

        // Targets are read from the star row's current layout at the start of each cycle. Example:
        // a row right edge of 900 and a fifth star 100 wide move X from 900 to 850.
        ObjectAnimator translateXAnimator = RateAnimator.getTranslateXAnimator(mHandImg, mStarRoot.getRight(), mStarRoot.getRight() - mStarImg5.getWidth() / 2);
        ObjectAnimator translateYAnimator = RateAnimator.getTranslateYAnimator(mHandImg, mStarRoot.getBottom() + mHandImg.getHeight(), mStarRoot.getTop() + mStarImg5.getHeight() / 2);
        ObjectAnimator alphaAnimator = RateAnimator.getAlphaAnimator(mHandImg, 0f, 1f);
        ObjectAnimator scaleXAnimator = RateAnimator.getScaleXAnimator(mHandImg, 1.0f, 0.8f);
        ObjectAnimator scaleYAnimator = RateAnimator.getScaleYAnimator(mHandImg, 1.0f, 0.8f);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleXAnimator, scaleYAnimator);

        translateSet = new AnimatorSet();
        translateSet.play(translateXAnimator).with(translateYAnimator).with(alphaAnimator).with(scaleSet);
        // Applies 250 ms to every animator in the set, so the move, the fade and the 0.8 shrink
        // all run together.
        translateSet.setDuration(DURATION);
        translateSet.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mStarImg2.animate().alpha(0f).setDuration(500).start();
                mStarImg3.animate().alpha(0f).setDuration(500).start();
                mStarImg4.animate().alpha(0f).setDuration(500).start();
                mStarImg5.animate().alpha(0f).setDuration(500).setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateStar();
                    }
                }).start();
            }
        });

        // translateSet starts only after the fifth star has finished fading in.
        animatorSet.playSequentially(starAnimator2, starAnimator3, starAnimator4, starAnimator5, translateSet);
        animatorSet.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissed = true;
        if (null != translateSet) {
            // Removing the listeners keeps a move still running at dismissal from starting the
            // fade-out that calls animateStar.
            translateSet.removeAllListeners();
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Holds a single listener. A later call replaces it, and null turns the callback off.
     */
    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * The toast uses App.mContext, so it does not need this fragment's context after goToMarket
     * has dismissed the dialog.
     */
    private Runnable toastRunnable = () -> Toast.makeText(App.mContext, R.string.slide_up_and_leave_your_comments, Toast.LENGTH_LONG).show();

}
