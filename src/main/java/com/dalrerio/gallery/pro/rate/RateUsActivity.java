/*
 * Shows a five-star rating screen with a description line and a feedback box. The starting star
 * count comes from the KEY_RATE_US_STAR intent extra. A star tap stores the new count in mStars,
 * then redraws it through initStar and initDesc, and initDesc also opens the store listing for a
 * count of 5. Submit reads the trimmed feedback and rejects it when blank; otherwise it saves the
 * text to Preferences and closes the screen.
 */
package com.dalrerio.gallery.pro.rate;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dalrerio.gallery.pro.App;
import com.dalrerio.gallery.pro.R;
import com.dalrerio.gallery.pro.utils.Preferences;

import java.util.HashMap;

public class RateUsActivity extends AppCompatActivity {

    private ImageView img_star1;
    private ImageView img_star2;
    private ImageView img_star3;
    private ImageView img_star4;
    private ImageView img_star5;
    private TextView tv_desc;
    private EditText et_input;

    /**
     * Current rating, shared by the star listeners and the submit handler. It is set from the
     * intent before the first draw and replaced on every tap.
     */
    private int mStars;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.rate_us_string);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        img_star1 = findViewById(R.id.img_star1);
        img_star2 = findViewById(R.id.img_star2);
        img_star3 = findViewById(R.id.img_star3);
        img_star4 = findViewById(R.id.img_star4);
        img_star5 = findViewById(R.id.img_star5);

        // Each listener carries its own fixed count, so a tap on the third star always selects 3,
        // whatever the current value is.
        img_star1.setOnClickListener(new OnStarClickListener(1));
        img_star2.setOnClickListener(new OnStarClickListener(2));

        img_star3.setOnClickListener(new OnStarClickListener(3));
        img_star4.setOnClickListener(new OnStarClickListener(4));

        img_star5.setOnClickListener(new OnStarClickListener(5));

        tv_desc = findViewById(R.id.tv_desc);

        Button btnSubmit = findViewById(R.id.btn_submit);
        et_input = findViewById(R.id.et_input);
        // Uses 3 when the extra is missing. A value of 5 here would open the store listing during
        // onCreate, because initDesc acts on it directly.
        mStars = getIntent().getIntExtra(RateUsDialog.KEY_RATE_US_STAR,3);
        initStar(mStars);

        initDesc(mStars);

        btnSubmit.setOnClickListener(v -> {
            // Because of the trim, input made only of spaces counts as empty: it shows the
            // feedback_input_empty toast and the screen stays open.
            String content = et_input.getText().toString().trim();
            if (TextUtils.isEmpty(content)){
                Toast.makeText(App.mContext, R.string.feedback_input_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            String language = getResources().getConfiguration().locale.getDisplayLanguage();

            // Gathers version, date, display language, device fields, the feedback text and mStars
            // as strings keyed by field name; for example, mStars 4 becomes "star" mapped to "4".
            HashMap<String, String> map = new HashMap<>();
            map.put("version", Utils.getVersionName(this));
            map.put("versionNum",String.valueOf(Utils.getVersionCode(this)));
            map.put("apiVersion",String.valueOf(1));
            map.put("today",DateUtil.getTodayString());
            map.put("language",language);
            map.put("device_version",String.valueOf(Build.VERSION.SDK_INT));
            map.put("device_display", Build.DISPLAY);
            map.put("device_brand", Build.BRAND);
            map.put("version_name",Utils.getVersionName(this));
            map.put("version_code",String.valueOf(Utils.getVersionCode(this)));
            map.put("feedback",content);
            map.put("star",String.valueOf(mStars));

            // Only the feedback text is persisted, under key_rate_us_content, and a later submit
            // overwrites it.
            Preferences.setString("key_rate_us_content", content);
            finish();
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen.
        // Other items get the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class OnStarClickListener implements View.OnClickListener{
        private int star;

        public OnStarClickListener(int s){
            star = s;
        }
        @Override
        public void onClick(View v) {
            // Every tap clears key_is_show_star_us_dialog_guide before the rating changes.
            Preferences.setBoolean("key_is_show_star_us_dialog_guide", false);
            mStars = star;
            initStar(mStars);
            initDesc(mStars);
        }
    }

    /**
     * Picks the description for 1 to 4. A value of 5, or any value outside 1 to 5, keeps
     * rate_strongly_like. Each call with 5, including repeated taps, opens the store listing
     * restricted to the store app, schedules toastRunnable after 1000 ms and clears the guide
     * flag.
     */
    private void initDesc(int stars) {
        int resId = R.string.rate_strongly_like;
        switch (stars) {
            case 1:
                resId = R.string.rate_strongly_dislike;
                break;
            case 2:
                resId = R.string.rate_dislike;
                break;
            case 3:
                resId = R.string.rate_neither;
                break;
            case 4:
                resId = R.string.rate_like;
                break;
            case 5:
                String marketUri = "market://details?id=" + getPackageName();
                Utils.searchMarket(this, marketUri, true);
                MainHandler.postDelay(toastRunnable, 1000);
                Preferences.setBoolean("key_is_show_star_us_dialog_guide", false);
                break;
            default:
                break;

        }
        tv_desc.setText(resId);
    }

    /**
     * Empties all five stars first, so a lower rating clears stars left full by a higher one.
     * Example: 3 fills stars 1 to 3; 0 or less fills none; anything above 5 fills all five.
     */
    private void initStar(int star) {
        img_star1.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star2.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star3.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star4.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star5.setImageResource(R.drawable.ic_rate_star_empty_big);

        if (star > 0) {
            img_star1.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (star > 1) {
            img_star2.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (star > 2) {
            img_star3.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (star > 3) {
            img_star4.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (star > 4) {
            img_star5.setImageResource(R.drawable.ic_rate_star_full_big);
        }
    }

    /**
     * Created along with the instance, before onCreate, so it already exists when initDesc passes
     * it on. The toast uses App.mContext.
     */
    private Runnable toastRunnable = () -> Toast.makeText(App.mContext, R.string.slide_up_and_leave_your_comments, Toast.LENGTH_LONG).show();

}
