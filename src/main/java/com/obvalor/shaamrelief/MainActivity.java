/*
 * Runs the donation screen: a list of donation options, a draggable popup holding the amount,
 * frequency and duration controls, and a Donate action that opens a PayPal link. Tapping a list
 * entry copies it into cDonation, the working donation that the seekbar, spinners, plus/minus
 * buttons and amount dialog all edit. Each edit calls updateUI, which clamps the amount and
 * redraws every control from cDonation. onResume shows the cached announcement and donation
 * options from Globals.defaults, then starts the web tasks, whose results come back through
 * updateAnnouncements and updateDonations. onCreate must run first, because it sets
 * Globals.defaults, which those methods read.
 */
package com.obvalor.shaamrelief;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener {

    TextView announcement;

    /**
     * Options shown in list_view. onCreate and updateDonations each leave at least one entry, with
     * entry 0 selected.
     */
    Vector<Donation> Donations;

    TextView    slide_text,
                summary_text;

    LinearLayout popupView;

    /**
     * The donation being edited, a copy of the selected entry. Changing it does not alter the
     * list.
     */
    Donation cDonation;

    Button  amount;
    AlertDialog amountDialog;

    SeekBar             amount_seekbar;

    Spinner             frequency_spinner,
                        duration_spinner;

    ArrayAdapter<CharSequence> adapter;
    ListView    list_view;

    /**
     * Offset from the finger's raw Y to the popup's top margin at ACTION_DOWN, so a drag moves the
     * popup without a jump.
     */
    int _yDelta;
    /**
     * Whether the popup is open. It decides which threshold onTouch applies when the finger lifts.
     */
    boolean isDonationUp;
    Point screen_size;
    /**
     * Top margin of the closed popup: screen height less 140 dp.
     */
    int hidePosition;
    LayoutInflater inflater;
    /**
     * True while updateUI runs. It stops the seekbar listener from turning updateUI's own
     * setProgress into a new amount, and makes a nested updateUI call return at once.
     */
    boolean isUpdatingUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Globals.defaults and defaultsEditor are static and are also used by GetFile, so they
        // must be set before onResume or any web task reads them.
        Globals.defaults = getSharedPreferences("MAIN", Context.MODE_PRIVATE);
        Globals.defaultsEditor = Globals.defaults.edit();

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Donations = new Vector<>();
        // A fallback option, so the list and cDonation are never empty before the cached or
        // downloaded options load.
        Donations.add(new Donation("General Donation", Globals.MIN_DONATION, 5, Globals.FREQUENCY_ONE_TIME, 0, true));
        cDonation = Donations.get(0).copy();

        announcement = findViewById(R.id.announcement);

        slide_text = findViewById(R.id.slide_text);
        summary_text = findViewById(R.id.summary_text);

        amount = findViewById(R.id.amount);
        amount_seekbar = findViewById(R.id.amount_seekbar);
        list_view = findViewById(R.id.list_view);

        frequency_spinner = findViewById(R.id.frequency_spinner);
        duration_spinner = findViewById(R.id.duration_spinner);

        popupView = findViewById(R.id.popup);
        // Touches on the popup go to onTouch, which drags it and snaps it open or closed.
        popupView.setOnTouchListener(this);

        adapter = ArrayAdapter.createFromResource(this, R.array.spinner_frequency, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frequency_spinner.setAdapter(adapter);
        frequency_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is stored as the frequency code, so the spinner_frequency entries
                // must follow the FREQUENCY_ order (0 one-time, 1 weekly, 2 monthly). The equality
                // check means a selection that matches cDonation does not trigger another redraw.
                if(cDonation.frequency != position) {
                    cDonation.frequency = position;
                    updateUI();
                }
            }
        });

        duration_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position becomes the duration code. Its meaning depends on the frequency,
                // since the weekly and monthly codes both run from 0 to 3.
                if(cDonation.duration != position) {
                    cDonation.duration = position;
                    updateUI();
                }
            }
        });

        amount_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if(!isUpdatingUI) {
                    // Maps progress logarithmically: progress 0 gives 10, 5000 gives 100 and 10000
                    // would give 1000. Example: progress 2500 gives 10^1.5 ≈ 31.6, which the cast
                    // cuts to 31.
                    cDonation.amount = (int) Math.pow(10, (1 + progress / 5000f));
                    updateUI();
                }
            }
        });

        // This adapter reads Donations directly and keeps no observers, so code that changes
        // Donations calls list_view.invalidateViews to redraw the rows.
        list_view.setAdapter(new ListAdapter() {
            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int i) {
                return true;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public int getCount() {
                return Donations.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public int getItemViewType(int i) {
                return 1;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A recycled row may be passed in, so every field and the click listener are set
                // again below for the current position.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_donation_type, parent, false);
                }

                final Donation d = Donations.get(position);

                TextView    cell_title = convertView.findViewById(R.id.cell_title),
                            cell_amount = convertView.findViewById(R.id.cell_amount);

                ImageView cell_check = convertView.findViewById(R.id.cell_check);

                cell_title.setText(d.text);
                // An option amount of 0 is shown as Any.
                if(d.amount == 0)
                    cell_amount.setText("Any");
                else
                    cell_amount.setText("$" + d.amount);
                cell_check.setVisibility(d.selected ? View.VISIBLE : View.GONE);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Tapping the entry that is already selected does nothing, so edits to
                        // cDonation are kept. Tapping another entry clears every flag, selects it
                        // and replaces cDonation with a fresh copy of it, which discards earlier
                        // edits.
                        if(!d.selected) {
                            // Deselect All Donations
                            for (Donation element : Donations) {
                                element.selected = false;
                            }
                            d.selected = true;
                            cDonation = d.copy();
                            list_view.invalidateViews();
                            updateUI();
                        }
                    }
                });

                return convertView;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Announcements
        announcement.setText(Globals.defaults.getString("announcements", ""));
        // The cached text (empty on first launch) is shown first, and this task replaces it if the
        // server answers.
        GetAnnouncements gAnn = new GetAnnouncements();
        gAnn.mainActivity = this;
        gAnn.execute();

        // Donations
        updateDonations();

        // Display size in pixels. hidePosition and onTouch's thresholds are derived from it.
        screen_size = new Point();
        getWindowManager().getDefaultDisplay().getSize(screen_size);

        // Example: a 1920-pixel-high screen at 480 dpi gives 140 dp = 420 pixels, so hidePosition
        // is 1500.
        hidePosition = screen_size.y - dpToPixel(140);

        // The popup keeps its place through a pause, so it is marked as shown only at top margin 0.
        isDonationUp = ((FrameLayout.LayoutParams) popupView.getLayoutParams()).topMargin == 0;
        updateUI();
    }

    /**
     * Builds a PayPal URL from cDonation and lets the user pick an app to open it. For recurring
     * donations the duration code becomes a payment count: weekly codes 0 to 3 give 5, 13, 26 and
     * 52, monthly codes give 3, 6, 12 and 24, and any other code gives 0.
     */
    public void donate(View view) {

        // Stays empty if the frequency matches none of the three codes.
        String DonationURL = "";

        // One-time donations ignore the duration.
        if (cDonation.frequency == Globals.FREQUENCY_ONE_TIME) {
            DonationURL = Globals.PAYPAL_ONE_TIME(cDonation.text, cDonation.amount);
        } else if (cDonation.frequency == Globals.FREQUENCY_WEEKLY) {
            int     duration = 0;
            switch (cDonation.duration) {
                case Globals.DURATION_WEEKS_5:
                    duration = 5;
                    break;
                case Globals.DURATION_WEEKS_13:
                    duration = 13;
                    break;
                case Globals.DURATION_WEEKS_26:
                    duration = 26;
                    break;
                case Globals.DURATION_WEEKS_52:
                    duration = 52;
                    break;
            }
            DonationURL = Globals.PAYPAL_RECURRING(cDonation.text, cDonation.amount, Globals.PAY_PAL_WEEK, duration);
        } else if (cDonation.frequency == Globals.FREQUENCY_MONTHLY) {
            int     duration = 0;
            switch (cDonation.duration) {
                case Globals.DURATION_MONTHS_3:
                    duration = 3;
                    break;
                case Globals.DURATION_MONTHS_6:
                    duration = 6;
                    break;
                case Globals.DURATION_MONTHS_12:
                    duration = 12;
                    break;
                case Globals.DURATION_MONTHS_24:
                    duration = 24;
                    break;
            }
            DonationURL = Globals.PAYPAL_RECURRING(cDonation.text, cDonation.amount, Globals.PAY_PAL_MONTH, duration);
        }

        try {
            // Launch Donation Link
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(DonationURL));

            // The thank-you toast appears as the chooser opens, before any payment is made.
            Toast.makeText(this, "Thank You for Your Donation", Toast.LENGTH_SHORT).show();
            // createChooser makes the system ask which app opens the link, instead of using a
            // default.
            startActivity(Intent.createChooser(intent, "Open Donation Link in:"));

        } catch (Exception e) {
            System.out.print("" + e.getMessage());
        }
    }

    /**
     * Opens a number dialog prefilled with the current amount. On OK the typed value is stored
     * into cDonation.
     */
    public void changeAmount(View view) {

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("$");
        input.setText("" + cDonation.amount);

        amountDialog = new AlertDialog.Builder(this).create();
        amountDialog.setTitle("Donation Amount");
        amountDialog.setView(input);
        amountDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Empty input is ignored. Any other number is clamped into range by
                        // updateUI; the input takes only digits, so one that doesn't parse is too
                        // big for an int and taken as the maximum.
                        if(input.getText().length() != 0) {
                            try {
                                cDonation.amount = Integer.parseInt(input.getText().toString());
                            } catch (NumberFormatException e) {
                                cDonation.amount = Globals.MAX_DONATION;
                            }
                            updateUI();
                        }
                    }
                });

        amountDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Runs once the dialog is on screen: requests the soft keyboard for the field and
                // puts the cursor after the prefilled digits.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                input.setSelection(input.getText().length());
            }
        });

        amountDialog.show();
    }

    /**
     * The button's tag holds a signed step as text. Example: a tag of "-10" turns 15 into 5, and
     * updateUI then raises it to 10 when min_amount is 5.
     */
    public void plusMinusAction(View view) {
        int diff = Integer.parseInt(view.getTag().toString());
        cDonation.amount +=  diff;
        updateUI();
    }

    /**
     * Clamps cDonation.amount, then pushes cDonation into the seekbar, amount button and both
     * spinners, and rebuilds the summary text.
     */
    private void updateUI(){

        if(!isUpdatingUI) {
            isUpdatingUI = true;

            String  duration_string = "";
            String  frequency_string = "";
            int     duration_multiplier = 0;

            // The option's min_amount applies after the global minimum. Example: amount 5 with
            // min_amount 25 becomes 25, and 1500 becomes 1000.
            if (cDonation.amount < Globals.MIN_DONATION)
                cDonation.amount = Globals.MIN_DONATION;
            if (cDonation.amount < cDonation.min_amount)
                cDonation.amount = cDonation.min_amount;
            else if (cDonation.amount > Globals.MAX_DONATION)
                cDonation.amount = Globals.MAX_DONATION;

            // The seekbar is logarithmic: amount = 10^(1 + progress / 5000)
            double slider_progress = (Math.log10(cDonation.amount) - 1) * 5000;
            // The cast truncates, so a drag snaps back to the amount's own position. Example:
            // dragging to 2500 stores 31, which sets the progress to 2457.
            amount_seekbar.setProgress((int) slider_progress);

            amount.setText("$" + cDonation.amount);
            frequency_spinner.setSelection(cDonation.frequency);

            switch (cDonation.frequency) {
                case Globals.FREQUENCY_ONE_TIME:
                    frequency_string = " One Time";
                    // A new adapter is built on every call, so the duration spinner's entries
                    // always match the current frequency.
                    adapter = ArrayAdapter.createFromResource(this, R.array.spinner_duration_one_time, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    duration_spinner.setAdapter(adapter);
                    // One-time donations show only the first duration entry and lock the spinner.
                    // This method does not change cDonation.duration here.
                    duration_spinner.setSelection(0);
                    duration_spinner.setEnabled(false);
                    break;
                case Globals.FREQUENCY_WEEKLY:
                    frequency_string = " Weekly";
                    duration_string = " Weeks";
                    adapter = ArrayAdapter.createFromResource(this, R.array.spinner_duration_weekly, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    duration_spinner.setAdapter(adapter);
                    // Duration codes 0 to 3 are used as positions, so the spinner_duration_weekly
                    // entries must follow the DURATION_WEEKS_ order.
                    duration_spinner.setSelection(cDonation.duration);
                    duration_spinner.setEnabled(true);
                    // The multiplier is used only in the summary total. It uses the same mapping
                    // as donate.
                    switch (cDonation.duration) {
                        case Globals.DURATION_WEEKS_5:
                            duration_multiplier = 5;
                            break;
                        case Globals.DURATION_WEEKS_13:
                            duration_multiplier = 13;
                            break;
                        case Globals.DURATION_WEEKS_26:
                            duration_multiplier = 26;
                            break;
                        case Globals.DURATION_WEEKS_52:
                            duration_multiplier = 52;
                            break;
                    }
                    break;
                case Globals.FREQUENCY_MONTHLY:
                    frequency_string = " Monthly";
                    duration_string = " Months";
                    adapter = ArrayAdapter.createFromResource(this, R.array.spinner_duration_monthly, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    duration_spinner.setAdapter(adapter);
                    // As with weekly, the spinner_duration_monthly entries must follow the
                    // DURATION_MONTHS_ order.
                    duration_spinner.setSelection(cDonation.duration);
                    duration_spinner.setEnabled(true);
                    switch (cDonation.duration) {
                        case Globals.DURATION_MONTHS_3:
                            duration_multiplier = 3;
                            break;
                        case Globals.DURATION_MONTHS_6:
                            duration_multiplier = 6;
                            break;
                        case Globals.DURATION_MONTHS_12:
                            duration_multiplier = 12;
                            break;
                        case Globals.DURATION_MONTHS_24:
                            duration_multiplier = 24;
                            break;
                    }
                    break;
            }

            summary_text.setText("$" + cDonation.amount + frequency_string + " Donation for \"" + cDonation.text + "\"\n");
            // Example: $20 weekly for 13 weeks adds the line "Total: $20 x 13 Weeks = $260" below
            // the first line.
            if (cDonation.frequency != Globals.FREQUENCY_ONE_TIME)
                summary_text.setText(summary_text.getText() + "Total: $" + cDonation.amount + " x " + duration_multiplier + duration_string + " = $" + cDonation.amount * duration_multiplier);

            // Cleared only at the end, so the listener calls caused by setProgress and
            // setSelection above are ignored or find nothing changed.
            isUpdatingUI = false;
        }
    }

    /**
     * Drags the popup vertically and, when the finger lifts, snaps it open or closed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw screen coordinates are used so that moving the view does not shift the point the
        // drag is measured from.
        final int Y = (int) event.getRawY();

        // viewTop is used only by UP and MOVE, after ACTION_DOWN has set _yDelta for the current
        // gesture.
        int viewTop = Y - _yDelta;

        // Keep the popup's top between 0 and hidePosition
        if(viewTop > hidePosition) viewTop = hidePosition;
        else if(viewTop < 0) viewTop =  0;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                // The thresholds depend on the state. An open popup closes once its top is dragged
                // below 15% of the screen height, and a closed popup opens once its top rises
                // above 75%. Otherwise it animates back. Example, on a 2000-pixel screen: open
                // closes past 300, closed opens above 1500.
                if(isDonationUp) {
                    if (viewTop > screen_size.y * .15) {
                        hideDonation();
                        break;
                    }
                    showDonation();
                } else {
                    if (viewTop < screen_size.y * .75) {
                        showDonation();
                        break;
                    }
                    hideDonation();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = viewTop;
                // The bottom margin is kept at minus the top margin, the same pairing the show and
                // hide animations use.
                layoutParams.bottomMargin = -1 * viewTop;
                view.setLayoutParams(layoutParams);
                break;
        }
        // Returning true consumes every event, including ACTION_DOWN, so the popup receives the
        // rest of the gesture.
        return true;
    }

    public int dpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Scales by densityDpi / 160 and truncates. Example: 140 dp at 480 dpi gives 420 pixels.
        return (int)(dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Animates both margins from their current values to 0 over 400 ms. isDonationUp changes at
     * once, before the animation ends.
     */
    private void showDonation(){
        isDonationUp = true;
        slide_text.setText("▼    slide for more    ▼");

        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) popupView.getLayoutParams();
        // The start margins are captured once, so every frame interpolates from the same origin
        // rather than from the previous frame.
        final int topMargin = lp.topMargin;
        final int bottomMargin = lp.bottomMargin;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                lp.topMargin = (int)((1.0f - interpolatedTime) * topMargin);
                lp.bottomMargin = (int)((1.0f - interpolatedTime) * bottomMargin);
                popupView.setLayoutParams(lp);
            }
        };
        animation.setDuration(400);
        popupView.startAnimation(animation);

    }

    private void hideDonation(){
        isDonationUp = false;
        slide_text.setText("▲    slide to donate    ▲");

        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) popupView.getLayoutParams();
        final int topMargin = lp.topMargin;
        final int bottomMargin = lp.bottomMargin;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Gives the start margin at interpolatedTime 0 and hidePosition at 1, while the
                // bottom margin moves to minus hidePosition. Example: from top 0 with hidePosition
                // 1500, the halfway point is 750.
                lp.topMargin = (int)(hidePosition + (1.0f - interpolatedTime) * (topMargin - hidePosition));
                lp.bottomMargin = (int)(-1 * hidePosition + (1.0f - interpolatedTime) * (bottomMargin + hidePosition));
                popupView.setLayoutParams(lp);
            }
        };
        animation.setDuration(400);
        popupView.startAnimation(animation);
    }

    // Web Services

    void updateDonations(){
        // Rebuilds Donations from the cached text. The first line is skipped as a header. Each
        // later line with exactly five comma-separated fields becomes text, amount, min_amount,
        // frequency and duration. Other lines are dropped, including a label that contains a
        // comma. A non-numeric field makes parseInt throw NumberFormatException out of this
        // method. Example: "Food,50,25,1,2" gives a weekly $50 option with a $25 minimum and
        // duration code 2.
        String donations_csv = Globals.defaults.getString("donations_csv", "");
        String[] lines = donations_csv.split("\n");

        Donations.clear();

        boolean is_header = true;
        for (String line : lines) {
            if(is_header) {
                is_header = false;
                continue;
            }
            String cols[] = line.split(",");
            if(cols.length == 5)
                Donations.add(new Donation(  cols[0],
                        Integer.parseInt(cols[1]),
                        Integer.parseInt(cols[2]),
                        Integer.parseInt(cols[3]),
                        Integer.parseInt(cols[4]), false));
        }

        // On first launch the cache is empty: "".split gives one empty line, which is skipped as
        // the header, so the fallback option is added.
        if(Donations.size() == 0) {
            Donations.add(new Donation("General Donation",
                    Globals.MIN_DONATION,
                    5,
                    Globals.FREQUENCY_ONE_TIME,
                    0, true));
        }

        // The first entry is always selected and cDonation is reset, which discards any edits in
        // progress.
        Donations.get(0).selected = true;
        cDonation = Donations.get(0).copy();

        list_view.invalidateViews();
        updateUI();

        // Each call starts a timestamp check, and newer data that GetFile stores leads back here.
        GetFile gFile = new GetFile();
        gFile.mainActivity = this;
        gFile.extra = "&type=donations";
        gFile.execute("GET_TS");
    }


    void updateAnnouncements(String str_announcements){

        try {
            // Fix New Lines for TextView
            String str = str_announcements.replace("\r\n", "\n").replace("\n", "\r\n");
            str = str.replace("<br>", "\r\n");

            // Cached so that onResume can show it before the next fetch finishes.
            Globals.defaultsEditor.putString("announcements", str);
            Globals.defaultsEditor.commit();
            announcement.setText(str);

        } catch(Exception e){
            Log.d("DEBUG", e.getMessage());
        }
    }

    // Launch URLs or Call

    public void gotoObvaLor(View view){
        String url = "https://developer.example";
        openURL(url);
    }

    public void gotoFacebook(View view){
        String url = "https://www.facebook.com/example.charity";
        openURL(url);
    }
    public void gotoTwitter(View view){
        String url = "https://www.twitter.com/example_charity";
        openURL(url);
    }
    public void gotoYouTube(View view){
        String url = "https://youtube.com/user/ExampleCharityTV";
        openURL(url);
    }
    public void callPhone(View view){
        String url = "tel:555-555-0100";
        openURL(url);
    }
    /**
     * Opens the URI with the system's default handler and no chooser. A tel: URI opens the dialer
     * with the number filled in.
     */
    void openURL(String URL){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URL));
        startActivity(intent);
    }

}
