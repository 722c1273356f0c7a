/*
 * Applies a color scheme picked by the user to Android views, keyed by a name stored in shared
 * preferences under "color_app". The constructor reads that name, rewrites older names into the
 * light_ or dark_ form and saves the result back. Each set... method finds a view by id under the
 * root view given to the constructor, styles it with values from the get... methods and returns
 * it. The getters compare the current name with the known light_ and dark_ names and use a default
 * for any other name. update() rereads the name, but views styled earlier keep their colors until
 * their setters run again.
 */
package mic.app.gastosdiarios.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import mic.app.gastosdiarios.R;

/**
 * Styles views under one root view: every lookup goes through view.findViewById, so views outside
 * that tree need another instance built with their own root.
 */
public class Theme{
    /**
     * Name of the current scheme, such as "light_blue" or "dark_red". Every getter reads it on
     * each call, so assigning it directly changes what later getters and setters produce without
     * touching the stored preference.
     */
    public String color;
    private Context context;
    /**
     * Root view for every lookup; findViewById searches this view and its descendants.
     */
    private View view;
    /**
     * Kept so update() can read the stored name again after the constructor.
     */
    private SharedPreferences preferences;

    /**
     * SRC_ATOP keeps the drawable's own alpha and paints the tint only over its visible pixels, so
     * an icon's transparent areas stay transparent while its shape takes the new color.
     */
    private static final PorterDuff.Mode MODE = PorterDuff.Mode.SRC_ATOP;

    /**
     * The context supplies resources for color and drawable lookup and the screen density for
     * getDP. The view must not be null, because every setter and update() call methods on it.
     */
    public Theme(Context context, View view){
        this.view = view;
        this.context = context;
        Function func = new Function(context);
        preferences = func.getSharedPreferences();
        // With no stored value the scheme falls back to "light_black", the same name several
        // getters use as their default branch.
        color = preferences.getString("color_app","light_black");
        // Records whether the migration below renamed the value, so the preference is written back
        // only when something changed.
        boolean change = false;
        // Migrate old color names to the {light,dark}_{color} scheme
        if(color.equals("black")) {
            // Each replacement is a light_ or dark_ name that matches none of the older names
            // tested later, so at most one branch in this chain fires. Example: a stored "blue"
            // becomes "light_blue" and every later test fails.
            color = "light_black";
            change = true;
        }
        if(color.equals("blue")) {
            color = "light_blue";
            change = true;
        }
        if(color.equals("green")) {
            color = "light_green";
            change = true;
        }
        if(color.equals("pink")) {
            color = "light_pink";
            change = true;
        }
        if(color.equals("purple")) {
            color = "light_purple";
            change = true;
        }
        if(color.equals("red")) {
            color = "light_red";
            change = true;
        }
        if(color.equals("white")) {
            color = "light_white";
            change = true;
        }
        if(color.equals("yellow")) {
            color = "light_yellow";
            change = true;
        }
        // The gradient_ names map to the same light_ names as the bare color names, so
        // "gradient_red" and "red" both end as "light_red".
        if(color.equals("gradient_black")) {
            color = "light_black";
            change = true;
        }
        if(color.equals("gradient_blue")) {
            color = "light_blue";
            change = true;
        }
        if(color.equals("gradient_green")) {
            color = "light_green";
            change = true;
        }
        if(color.equals("gradient_pink")) {
            color = "light_pink";
            change = true;
        }
        if(color.equals("gradient_purple")) {
            color = "light_purple";
            change = true;
        }
        if(color.equals("gradient_red")) {
            color = "light_red";
            change = true;
        }
        if(color.equals("gradient_white")) {
            color = "light_white";
            change = true;
        }
        if(color.equals("gradient_yellow")) {
            color = "light_yellow";
            change = true;
        }
        // The solid_ names are the only ones that map to dark_ names, for example "solid_green"
        // becomes "dark_green".
        if(color.equals("solid_black")) {
            color = "dark_black";
            change = true;
        }
        if(color.equals("solid_blue")) {
            color = "dark_blue";
            change = true;
        }
        if(color.equals("solid_green")) {
            color = "dark_green";
            change = true;
        }
        if(color.equals("solid_pink")) {
            color = "dark_pink";
            change = true;
        }
        if(color.equals("solid_purple")) {
            color = "dark_purple";
            change = true;
        }
        if(color.equals("solid_red")) {
            color = "dark_red";
            change = true;
        }
        if(color.equals("solid_white")) {
            color = "dark_white";
            change = true;
        }
        if(color.equals("solid_yellow")) {
            color = "dark_yellow";
            change = true;
        }
        // apply() updates the in-memory preferences at once and writes to storage in the
        // background, so a later Theme built in the same process already sees the new name. A name
        // that matches none of the older names is neither changed nor saved, and the getters then
        // use their default branches for it.
        if(change) preferences.edit().putString("color_app", color).apply();
    }
    /**
     * Rereads the stored name without running the constructor's migration, so an older name saved
     * after construction would go to the getters' defaults. Only the root view is invalidated;
     * text colors and backgrounds that the setters already put on views are not recomputed by this
     * call.
     */
    public void update(){
        color = preferences.getString("color_app","light_black");
        view.invalidate();
    }
    /**
     * Sets the toolbar background from getToolbarBackgroundResource and its title text from
     * getToolbarTextColor. The toolbar must contain a TextView with id R.id.textTitle; if either
     * lookup finds nothing, the next call on the null result throws.
     */
    public Toolbar setToolbar(int id){
        Toolbar toolbar = (Toolbar) view.findViewById(id);
        toolbar.setBackgroundResource(getToolbarBackgroundResource());
        TextView title = (TextView) toolbar.findViewById(R.id.textTitle);
        title.setTextColor(getToolbarTextColor());
        return toolbar;
    }
    /**
     * Tints the icon of an image button with the toolbar text color, so icons match the toolbar
     * title, for example grey_900 icons on the light_blue_200 toolbar of light_white. The button
     * must already hold a drawable, or the setColorFilter call throws.
     */
    public ImageButton setActionButton(int id){
        ImageButton button = (ImageButton) view.findViewById(id);
        Drawable drawable = button.getDrawable();
        drawable.setColorFilter(new PorterDuffColorFilter(getToolbarTextColor(), MODE));
        button.setImageDrawable(drawable);

        return button;
    }
    /**
     * Returns null when the id is not under the root view, so callers must check the result. When
     * it is found, the button gets the touch background for the current scheme and its image is
     * left as is.
     */
    public ImageButton setImageButtonToolbar(int id){
        ImageButton button  = null;
        if(!isNullView(id)){
            button = ((ImageButton) view.findViewById(id));
            button.setBackgroundResource(getTouchBackgroundResource());
        }
        return button;
    }
    /**
     * Gives the drawer list the drawer background color and removes its dividers by setting a null
     * divider and a height of zero.
     */
    public ListView setListDrawer(int id){
        ListView listView = (ListView) view.findViewById(id);
        listView.setBackgroundResource(getDrawerBackgroundResource());

        listView.setDivider(null);
        listView.setDividerHeight(0);
        return listView;
    }
    /**
     * Only finds and casts the view; no colors are applied to it.
     */
    public ImageView setImageDrawer(int id){
        ImageView imageView = (ImageView) view.findViewById(id);
        return imageView;
    }
    /**
     * Uses the same text color and background as setListDrawer, so a title placed above the drawer
     * list matches the list itself.
     */
    public TextView setTitleDrawer(int id){
        TextView textView = (TextView) view.findViewById(id);
        textView.setTextColor(getDrawerTextColor());
        textView.setBackgroundResource(getDrawerBackgroundResource());
        return textView;
    }
    /**
     * Sets only the drawer text color; the background stays as the layout defined it, so the text
     * shows over whatever the drawer row draws.
     */
    public TextView setTextDrawer(int id){
        TextView textView = (TextView) view.findViewById(id);
        textView.setTextColor(getDrawerTextColor());
        return textView;
    }


    /**
     * Typed text takes getEditTextColor while the hint takes getTextColor, so hints can differ
     * from entered text; for dark_blue the text is blue_600 and the hint blue_300.
     */
    public EditText setEditText(int id){
        EditText editText = (EditText) view.findViewById(id);
        editText.setTextColor(getEditTextColor());
        editText.setHintTextColor(getTextColor());
        // mutate() gives this field its own copy of the background before the accent filter is
        // set, so other fields that share the same background are not tinted. The field must have
        // a background, or getBackground() returns null and the call throws.
        editText.getBackground().mutate().setColorFilter(getAccentTextColor(), MODE);
        return editText;
    }
    /**
     * Header text and background are picked as a pair; for light_green this gives green_100 text
     * on green_800.
     */
    public TextView setHeaderText(int id){
        TextView textHeader = (TextView) view.findViewById(id);
        textHeader.setTextColor(getHeaderTextColor());
        textHeader.setBackgroundResource(getHeaderBackgroundResource());
        return textHeader;
    }
    /**
     * Colors the view's current image with the main text color through changeDrawableColor, so the
     * image must already hold a drawable.
     */
    public ImageView setImageView(int id){
        ImageView image = (ImageView) view.findViewById(id);
        changeDrawableColor(image, getTextColor());
        return image;
    }
    /**
     * Plain text gets the main text color; for light_black that is grey_900, for dark_black
     * grey_600.
     */
    public TextView setTextView(int id){
        TextView text = (TextView) view.findViewById(id);
        text.setTextColor(getTextColor());
        return text;
    }
    /**
     * Applies the same color as setTextView.
     */
    public TextView setTextDialog(int id){
        TextView textView = (TextView) view.findViewById(id);
        textView.setTextColor(getTextColor());
        return textView;
    }
    /**
     * The button gets its text color and its background drawable from the button getters; light_
     * schemes use gradient drawables and dark_ schemes plain ones.
     */
    public Button setButton(int id){
        Button button = (Button) view.findViewById(id);
        button.setTextColor(getButtonTextColor());
        button.setBackgroundResource(getButtonResource());
        // Padding is set after the background because setting a background can replace the view's
        // padding with the drawable's own. Each side is 5 dp through getDP, for example 10 px at
        // density 2.0.
        button.setPadding(getDP(5),getDP(5), getDP(5), getDP(5));
        return button;
    }
    /**
     * Colors the button's icon with the main text color and gives it the same background and 5 dp
     * padding as setButton; the button must already hold an image.
     */
    public ImageButton setImageButton(int id){
        ImageButton button = (ImageButton) view.findViewById(id);
        changeDrawableColor(button, getTextColor());
        button.setBackgroundResource(getButtonResource());
        button.setPadding(getDP(5),getDP(5), getDP(5), getDP(5));
        return button;
    }
    /**
     * Sets the list background resource and draws dividers as a ColorDrawable of the divider
     * color. For dark_red that is grey_900 behind red_600 lines.
     */
    public ListView setListView(int id){
        ListView listView = (ListView) view.findViewById(id);
        listView.setBackgroundResource(getListviewBackgroundResource());
        listView.setDivider(new ColorDrawable(getListviewDividerColor()));
        // Divider height is set after the divider drawable so each line is exactly 1 dp thick, for
        // example 3 px at density 3.0.
        listView.setDividerHeight(getDP(1));
        return listView;
    }
    /**
     * Same styling as setListView, applied to an ExpandableListView so group and child rows get
     * the same 1 dp divider.
     */
    public ExpandableListView setExpandableListView(int id){
        ExpandableListView listView = (ExpandableListView) view.findViewById(id);
        listView.setBackgroundResource(getListviewBackgroundResource());
        listView.setDivider(new ColorDrawable(getListviewDividerColor()));
        listView.setDividerHeight(getDP(1));
        return listView;
    }
    /**
     * Styles a TextView that stands in for a spinner like an input field: edit text color and a
     * background tinted with the accent color. mutate() keeps the tint on this view only, and the
     * view must have a background or the call throws.
     */
    public TextView setSpinner(int id){
        TextView textView = (TextView) view.findViewById(id);
        textView.setTextColor(getEditTextColor());
        textView.getBackground().mutate().setColorFilter(getAccentTextColor(), MODE);
        return textView;
    }
    /**
     * Same styling as setSpinner, for a TextView that shows a date or time. It needs a background
     * in the same way.
     */
    public TextView setDateTime(int id){
        TextView textView = (TextView) view.findViewById(id);
        textView.setTextColor(getEditTextColor());
        textView.getBackground().mutate().setColorFilter(getAccentTextColor(), MODE);
        return textView;
    }
    /**
     * Only the label color changes; the button's check mark keeps its default look.
     */
    public RadioButton setRadioButtonDialog(int id){
        RadioButton radioButton = (RadioButton) view.findViewById(id);
        radioButton.setTextColor(getTextColor());
        return radioButton;
    }
    /**
     * Only the label color changes, with the same main text color as setCheckBoxNormal.
     */
    public CheckBox setCheckBoxDialog(int id){
        CheckBox checkBox = (CheckBox) view.findViewById(id);
        checkBox.setTextColor(getTextColor());
        return checkBox;
    }
    /**
     * Same styling as setCheckBoxDialog.
     */
    public CheckBox setCheckBoxNormal(int id){
        CheckBox checkBox = (CheckBox) view.findViewById(id);
        checkBox.setTextColor(getTextColor());
        return checkBox;
    }
    /**
     * A normal calendar cell pairs the main text color with the cell drawable for the scheme;
     * dark_black uses the drawable named cell_dark_grey.
     */
    public TextView setCellNormal(int id){
        TextView textView = (TextView) view.findViewById(id);
        textView.setTextColor(getTextColor());
        textView.setBackgroundResource(getCellNormalResource());
        return textView;
    }
    /**
     * Pairs getCellSundayTextColor with getCellSundayResource: light_ schemes get grey_900 text on
     * the cell_dark_ drawable of their hue, and all dark_ schemes get grey_300 text on
     * cell_dark_black.
     */
    public TextView setCellSunday(int id){
        TextView textView = (TextView) view.findViewById(id);
        textView.setTextColor(getCellSundayTextColor());
        textView.setBackgroundResource(getCellSundayResource());
        return textView;
    }
    /**
     * The row background is a drawable resource, so any state handling it defines comes with it.
     */
    public LinearLayout setRowLayout(int id) {
        LinearLayout layout = (LinearLayout) view.findViewById(id);
        layout.setBackgroundResource(getRowBackgroundResource());
        return layout;
    }
    /**
     * Row text uses getRowTextColor, the same color the calculator number buttons use.
     */
    public TextView setRowText(int id) {
        TextView rowTextView = (TextView)  view.findViewById(id);
        rowTextView.setTextColor(getRowTextColor());
        return rowTextView;
    }
    /**
     * Only finds and casts the view; the image is not recolored.
     */
    public ImageView setRowImage(int id) {
        ImageView imageView = (ImageView) view.findViewById(id);
        return imageView;
    }
    /**
     * Only the switch's label color changes; its thumb and track keep their defaults.
     */
    public Switch setRowSwitch(int id) {
        Switch switchView = (Switch) view.findViewById(id);
        switchView.setTextColor(getRowTextColor());
        return switchView;
    }
    /**
     * Returns null when the id is not under the root view; otherwise applies the same row
     * background as setRowLayout.
     */
    public FrameLayout setRowFrameLayout(int id) {
        FrameLayout layout = null;
        if (!isNullView(id)) {
            layout = (FrameLayout) view.findViewById(id);
            layout.setBackgroundResource(getRowBackgroundResource());
        }
        return layout;
    }
    /**
     * Returns null when the id is missing; otherwise sets the screen background color, which is
     * the 100 shade of the hue for light_ schemes and grey_900 for every dark_ scheme.
     */
    public LinearLayout setLayoutMain(int id) {
        LinearLayout layout = null;
        if (!isNullView(id)) {
            layout = (LinearLayout) view.findViewById(id);
            layout.setBackgroundResource(getBackgroundResource());
        }
        return layout;
    }
    /**
     * Same null check and background as setLayoutMain, for a RelativeLayout.
     */
    public RelativeLayout setRelativeLayout(int id) {
        RelativeLayout layout = null;
        if (!isNullView(id)) {
            layout = (RelativeLayout) view.findViewById(id);
            layout.setBackgroundResource(getBackgroundResource());
        }
        return layout;
    }
    /**
     * Same null check and background as setLayoutMain, for a ScrollView.
     */
    public ScrollView setScrollMain(int id) {
        ScrollView scrollView = null;
        if (!isNullView(id)) {
            scrollView = (ScrollView) view.findViewById(id);
            scrollView.setBackgroundResource(getBackgroundResource());
        }
        return scrollView;
    }
    /**
     * Sets the main text color for a total value.
     */
    public TextView setTotalText(int id) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setTextColor(getTextColor());
        // Resource id 0 removes any background, so the parent's background shows through behind
        // the total.
        textView.setBackgroundResource(0);
        return textView;
    }
    /**
     * Returns null when the id is missing. Only the text color is set from getTitleTextColor;
     * getTitleBackgroundResource is not applied here.
     */
    public TextView setTitleDialog(int id){
        TextView textView = null;
        if (!isNullView(id)) {
            textView = (TextView) view.findViewById(id);
            textView.setTextColor(getTitleTextColor());
        }
        return textView;
    }
    /**
     * Returns null when the id is missing; otherwise gives a dialog's LinearLayout the same
     * background as the main screen.
     */
    public LinearLayout setDialogLayout(int id) {
        LinearLayout layout = null;
        if (!isNullView(id)) {
            layout = (LinearLayout) view.findViewById(id);
            layout.setBackgroundResource(getBackgroundResource());
        }
        return layout;
    }
    /**
     * Same null check and background as setDialogLayout, for a RelativeLayout.
     */
    public RelativeLayout setDialogRelativeLayout(int id) {
        RelativeLayout layout = null;
        if (!isNullView(id)) {
            layout = (RelativeLayout) view.findViewById(id);
            layout.setBackgroundResource(getBackgroundResource());
        }
        return layout;
    }
    /**
     * Only finds the switch; it returns null when the id is missing and applies no colors.
     */
    public Switch setSwitchTitleDialog(int id) {
        Switch switchView = null;
        if (!isNullView(id)) {
            switchView = (Switch) view.findViewById(id);
        }
        return switchView;
    }
    /**
     * The calculator result text uses getCalcultatorTextColor, which depends only on light_ versus
     * dark_: grey_900 for light_ and grey_300 for dark_.
     */
    public TextView setCalculatorTextResult(int id){
        TextView textView = (TextView) view.findViewById(id);
        textView.setTextColor(getCalcultatorTextColor());
        return textView;
    }
    /**
     * Colors the delete icon with the same color as the result text, so the image must already
     * hold a drawable.
     */
    public ImageView setCalculatorImageDelete(int id){
        ImageView imageView = (ImageView) view.findViewById(id);
        changeDrawableColor(imageView, getCalcultatorTextColor());
        return imageView;
    }
    /**
     * Number keys reuse the row text color and the normal calendar cell drawable, so they match
     * the calendar's normal day cells.
     */
    public Button setCalculatorButtonNumber(int id){
        Button button = (Button) view.findViewById(id);
        button.setTextColor(getRowTextColor());
        button.setBackgroundResource(getCellNormalResource());
        return button;
    }
    /**
     * Operator keys reuse the Sunday cell text color and drawable, so they differ from the number
     * keys the way Sunday cells differ from normal days.
     */
    public Button setCalculatorButtonOperator(int id){
        Button button = (Button) view.findViewById(id);
        button.setTextColor(getCellSundayTextColor());
        button.setBackgroundResource(getCellSundayResource());
        return button;
    }
    /**
     * Only the background changes, to the Sunday cell drawable; the image is left untouched.
     */
    public ImageButton setImageButtonCell(int id){
        ImageButton button = (ImageButton) view.findViewById(id);
        button.setBackgroundResource(getCellSundayResource());
        return button;
    }
    /**
     * Colors the card's image with the main text color through changeDrawableColor; the image must
     * already hold a drawable.
     */
    public ImageView setCardviewImageView(int id) {
        ImageView imageView  = (ImageView)view.findViewById(id);
        changeDrawableColor(imageView,getTextColor());
        return imageView;
    }
    /**
     * Gives the close button the touch background for the scheme's hue and leaves its icon
     * unchanged.
     */
    public ImageButton setCardviewCloseButton(int id) {
        ImageButton imageButton  = (ImageButton) view.findViewById(id);
        imageButton.setBackgroundResource(getTouchBackgroundResource());
        return imageButton;
    }
    /**
     * Text drawn in the accent color, for example blue_500 under light_black or yellow_500 under
     * light_green.
     */
    public TextView setTextEffect(int id) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setTextColor(getAccentTextColor());
        return textView;
    }
    /**
     * Tints a mutated copy of the picker's background with the accent color. The picker must have
     * a background, or getBackground() returns null and the call throws.
     */
    public DatePicker setDatePicker(int id){
        DatePicker datePicker = (DatePicker) view.findViewById(id);
        datePicker.getBackground().mutate().setColorFilter(getAccentTextColor(), MODE);
        return datePicker;
    }
    /**
     * Only finds and casts the view; no styling is applied.
     */
    public TimePicker setTimePicker(int id){
        TimePicker timePicker = (TimePicker) view.findViewById(id);
        return timePicker;
    }
    /* BEGIN - RETRIEVE COLORS FUNCTIONS */
    /*SHARED FUNCTIONS*/
    public int getTextColor(){
        // The getters share one pattern: a chain of separate if statements, each comparing the
        // scheme name with one value. The names differ, so at most one branch assigns, and the
        // first line's value is kept for any other name. Here "dark_blue" picks blue_300, and
        // getColor turns that resource id into an ARGB int. Light schemes take 900 shades, which
        // sit on the 100 shade backgrounds from getBackgroundResource.
        int color_id = R.color.white;
        if(color.equals("light_black")) color_id = R.color.grey_900;
        if(color.equals("light_blue")) color_id = R.color.blue_900;
        if(color.equals("light_green")) color_id = R.color.green_900;
        if(color.equals("light_pink")) color_id = R.color.pink_900;
        if(color.equals("light_purple")) color_id = R.color.purple_900;
        if(color.equals("light_red")) color_id = R.color.red_900;
        if(color.equals("light_white")) color_id = R.color.grey_700;
        if(color.equals("light_yellow")) color_id = R.color.yellow_900;
        if(color.equals("dark_black")) color_id = R.color.grey_600;
        if(color.equals("dark_blue")) color_id = R.color.blue_300;
        if(color.equals("dark_green")) color_id = R.color.green_300;
        if(color.equals("dark_pink")) color_id = R.color.pink_300;
        if(color.equals("dark_purple")) color_id = R.color.purple_300;
        if(color.equals("dark_red")) color_id = R.color.red_300;
        if(color.equals("dark_white")) color_id = R.color.grey_600;
        if(color.equals("dark_yellow")) color_id = R.color.yellow_300;
        return getColor(color_id);
    }
    /**
     * Returns a color resource id, not a resolved color, because setBackgroundResource expects an
     * id. Every dark_ scheme gets grey_900, and the light_ schemes get the 100 shade of their hue
     * (grey_100 for black and white).
     */
    public int getBackgroundResource(){
        int resource = R.color.grey_100;
        if(color.equals("light_black")) resource = R.color.grey_100;
        if(color.equals("light_blue")) resource = R.color.blue_100;
        if(color.equals("light_green")) resource = R.color.green_100;
        if(color.equals("light_pink")) resource = R.color.pink_100;
        if(color.equals("light_purple")) resource = R.color.purple_100;
        if(color.equals("light_red")) resource = R.color.red_100;
        if(color.equals("light_white")) resource = R.color.grey_100;
        if(color.equals("light_yellow")) resource = R.color.yellow_100;
        if(color.equals("dark_black")) resource = R.color.grey_900;
        if(color.equals("dark_blue")) resource = R.color.grey_900;
        if(color.equals("dark_green")) resource = R.color.grey_900;
        if(color.equals("dark_pink")) resource = R.color.grey_900;
        if(color.equals("dark_purple")) resource = R.color.grey_900;
        if(color.equals("dark_red")) resource =  R.color.grey_900;
        if(color.equals("dark_white")) resource = R.color.grey_900;
        if(color.equals("dark_yellow")) resource = R.color.grey_900;
        return resource;
    }

    /* TOOLBAR/DRAWER FUNCTIONS*/
    public int getToolbarTextColor(){
        // Toolbar text is white for every scheme except light_white and dark_white, which get
        // grey_900 over their lighter toolbars (light_blue_200 and blue_grey_600).
        int color_id = R.color.white;
        if(color.equals("light_black")) color_id = R.color.white;
        if(color.equals("light_blue")) color_id = R.color.white;
        if(color.equals("light_green")) color_id = R.color.white;
        if(color.equals("light_pink")) color_id = R.color.white;
        if(color.equals("light_purple")) color_id = R.color.white;
        if(color.equals("light_red")) color_id = R.color.white;
        if(color.equals("light_white")) color_id = R.color.grey_900;
        if(color.equals("light_yellow")) color_id = R.color.white;
        if(color.equals("dark_black")) color_id = R.color.white;
        if(color.equals("dark_blue")) color_id = R.color.white;
        if(color.equals("dark_green")) color_id = R.color.white;
        if(color.equals("dark_pink")) color_id = R.color.white;
        if(color.equals("dark_purple")) color_id = R.color.white;
        if(color.equals("dark_red")) color_id = R.color.white;
        if(color.equals("dark_white")) color_id = R.color.grey_900;
        if(color.equals("dark_yellow")) color_id = R.color.white;
        return getColor(color_id);
    }
    /**
     * Returns a resource id for setBackgroundResource. light_ and dark_ variants of a hue share
     * the same 900 shade here; only the two white schemes differ.
     */
    public int getToolbarBackgroundResource(){
        int resource = R.color.grey_900;
        if(color.equals("light_black")) resource = R.color.grey_900;
        if(color.equals("light_blue")) resource = R.color.blue_900;
        if(color.equals("light_green")) resource = R.color.green_900;
        if(color.equals("light_pink")) resource = R.color.pink_900;
        if(color.equals("light_purple")) resource = R.color.purple_900;
        if(color.equals("light_red")) resource = R.color.red_900;
        if(color.equals("light_white")) resource = R.color.light_blue_200;
        if(color.equals("light_yellow")) resource = R.color.yellow_900;
        if(color.equals("dark_black")) resource = R.color.grey_900;
        if(color.equals("dark_blue")) resource = R.color.blue_900;
        if(color.equals("dark_green")) resource = R.color.green_900;
        if(color.equals("dark_pink")) resource = R.color.pink_900;
        if(color.equals("dark_purple")) resource = R.color.purple_900;
        if(color.equals("dark_red")) resource = R.color.red_900;
        if(color.equals("dark_white")) resource = R.color.blue_grey_600;
        if(color.equals("dark_yellow")) resource = R.color.yellow_900;
        return resource;
    }
    /**
     * light_ schemes use white drawer text (grey_900 for light_white), while dark_ schemes use the
     * 100 shade of their hue, for example blue_100 for dark_blue.
     */
    public int getDrawerTextColor(){
        int color_id = R.color.white;
        if(color.equals("light_black")) color_id = R.color.white;
        if(color.equals("light_blue")) color_id = R.color.white;
        if(color.equals("light_green")) color_id = R.color.white;
        if(color.equals("light_pink")) color_id = R.color.white;
        if(color.equals("light_purple")) color_id = R.color.white;
        if(color.equals("light_red")) color_id = R.color.white;
        if(color.equals("light_white")) color_id = R.color.grey_900;
        if(color.equals("light_yellow")) color_id = R.color.white;
        if(color.equals("dark_black")) color_id = R.color.grey_100;
        if(color.equals("dark_blue")) color_id = R.color.blue_100;
        if(color.equals("dark_green")) color_id = R.color.green_100;
        if(color.equals("dark_pink")) color_id = R.color.pink_100;
        if(color.equals("dark_purple")) color_id = R.color.purple_100;
        if(color.equals("dark_red")) color_id = R.color.red_100;
        if(color.equals("dark_white")) color_id = R.color.grey_900;
        if(color.equals("dark_yellow")) color_id = R.color.yellow_100;
        return getColor(color_id);
    }
    /**
     * The grey_700 default applies only to names outside the list. light_black and dark_black both
     * get grey_900, and other hues use 700 for light_ and 900 for dark_.
     */
    public int getDrawerBackgroundResource(){
        int resource = R.color.grey_700;
        if(color.equals("light_black")) resource = R.color.grey_900;
        if(color.equals("light_blue")) resource = R.color.blue_700;
        if(color.equals("light_green")) resource = R.color.green_700;
        if(color.equals("light_pink")) resource = R.color.pink_700;
        if(color.equals("light_purple")) resource = R.color.purple_700;
        if(color.equals("light_red")) resource = R.color.red_700;
        if(color.equals("light_white")) resource = R.color.grey_200;
        if(color.equals("light_yellow")) resource = R.color.yellow_700;
        if(color.equals("dark_black")) resource = R.color.grey_900;
        if(color.equals("dark_blue")) resource = R.color.blue_900;
        if(color.equals("dark_green")) resource = R.color.green_900;
        if(color.equals("dark_pink")) resource = R.color.pink_900;
        if(color.equals("dark_purple")) resource = R.color.purple_900;
        if(color.equals("dark_red")) resource = R.color.red_900;
        if(color.equals("dark_white")) resource = R.color.grey_500;
        if(color.equals("dark_yellow")) resource = R.color.yellow_900;
        return resource;
    }
    /**
     * Returns a resolved divider color for drawer lists: the 300 shade of the hue for light_
     * schemes (yellow_500 for light_yellow) and the 700 shade for dark_ schemes.
     */
    public int getDrawerDividerColor() {
        int color_id = R.color.grey_500;
        if(color.equals("light_black")) color_id = R.color.grey_500;
        if(color.equals("light_blue")) color_id = R.color.blue_300;
        if(color.equals("light_green")) color_id = R.color.green_300;
        if(color.equals("light_pink")) color_id = R.color.pink_300;
        if(color.equals("light_purple")) color_id = R.color.purple_300;
        if(color.equals("light_red")) color_id = R.color.red_300;
        if(color.equals("light_white")) color_id = R.color.grey_500;
        if(color.equals("light_yellow")) color_id = R.color.yellow_500;
        if(color.equals("dark_black")) color_id = R.color.grey_700;
        if(color.equals("dark_blue")) color_id = R.color.blue_700;
        if(color.equals("dark_green")) color_id = R.color.green_700;
        if(color.equals("dark_pink")) color_id = R.color.pink_700;
        if(color.equals("dark_purple")) color_id = R.color.purple_700;
        if(color.equals("dark_red")) color_id = R.color.red_700;
        if(color.equals("dark_white")) color_id = R.color.grey_700;
        if(color.equals("dark_yellow")) color_id = R.color.yellow_700;
        return getColor(color_id);
    }

    /*LISTVIEW*/
    public int getListviewBackgroundResource(){
        // Resource id for list backgrounds: the 50 shade of the hue for light_ schemes, white for
        // black and white, and grey_900 for every dark_ scheme, matching getBackgroundResource.
        int resource = R.color.white;
        if(color.equals("light_black")) resource = R.color.white;
        if(color.equals("light_blue")) resource = R.color.blue_50;
        if(color.equals("light_green")) resource = R.color.green_50;
        if(color.equals("light_pink")) resource = R.color.pink_50;
        if(color.equals("light_purple")) resource = R.color.purple_50;
        if(color.equals("light_red")) resource = R.color.red_50;
        if(color.equals("light_white")) resource = R.color.white;
        if(color.equals("light_yellow")) resource = R.color.yellow_50;
        if(color.equals("dark_black")) resource = R.color.grey_900;
        if(color.equals("dark_blue")) resource = R.color.grey_900;
        if(color.equals("dark_green")) resource = R.color.grey_900;
        if(color.equals("dark_pink")) resource = R.color.grey_900;
        if(color.equals("dark_purple")) resource = R.color.grey_900;
        if(color.equals("dark_red")) resource = R.color.grey_900;
        if(color.equals("dark_white")) resource = R.color.grey_900;
        if(color.equals("dark_yellow")) resource = R.color.grey_900;
        return resource;
    }

    /**
     * Resolved color used by setListView and setExpandableListView for their 1 dp divider: the 200
     * shade for light_ schemes and the 600 shade for dark_ schemes.
     */
    public int getListviewDividerColor(){
        int color_id = R.color.grey_200;
        if(color.equals("light_black")) color_id = R.color.grey_200;
        if(color.equals("light_blue")) color_id = R.color.blue_200;
        if(color.equals("light_green")) color_id = R.color.green_200;
        if(color.equals("light_pink")) color_id = R.color.pink_200;
        if(color.equals("light_purple")) color_id = R.color.purple_200;
        if(color.equals("light_red")) color_id = R.color.red_200;
        if(color.equals("light_white")) color_id = R.color.grey_200;
        if(color.equals("light_yellow")) color_id = R.color.yellow_200;
        if(color.equals("dark_black")) color_id = R.color.grey_600;
        if(color.equals("dark_blue")) color_id = R.color.blue_600;
        if(color.equals("dark_green")) color_id = R.color.green_600;
        if(color.equals("dark_pink")) color_id = R.color.pink_600;
        if(color.equals("dark_purple")) color_id = R.color.purple_600;
        if(color.equals("dark_red")) color_id = R.color.red_600;
        if(color.equals("dark_white")) color_id = R.color.grey_600;
        if(color.equals("dark_yellow")) color_id = R.color.yellow_600;
        return getColor(color_id);
    }

    /* CUSTOM ROW FUNCTIONS */
    public int getRowBackgroundResource(){
        // Returns a drawable resource id for row backgrounds. Any name without a branch, including
        // the migrated default path, gets row_light_black.
        int background = R.drawable.row_light_black;
        if(color.equals("light_black")) background = R.drawable.row_light_black;
        if(color.equals("light_blue")) background = R.drawable.row_light_blue;
        if(color.equals("light_green")) background = R.drawable.row_light_green;
        if(color.equals("light_pink")) background = R.drawable.row_light_pink;
        if(color.equals("light_red")) background = R.drawable.row_light_red;
        if(color.equals("light_white")) background = R.drawable.row_light_white;
        if(color.equals("light_yellow")) background = R.drawable.row_light_yellow;
        if(color.equals("dark_black")) background = R.drawable.row_dark_grey;
        if(color.equals("dark_blue")) background = R.drawable.row_dark_blue;
        if(color.equals("dark_green")) background = R.drawable.row_dark_green;
        if(color.equals("dark_pink")) background = R.drawable.row_dark_pink;
        if(color.equals("dark_purple")) background = R.drawable.row_dark_purple;
        if(color.equals("dark_red")) background = R.drawable.row_dark_red;
        if(color.equals("dark_white")) background = R.drawable.row_dark_white;
        if(color.equals("dark_yellow")) background = R.drawable.row_dark_yellow;
        return background;
    }
    /**
     * Resolved row text color. Most dark_ schemes fall back to grey_900, while dark_blue,
     * dark_green and dark_yellow keep the 900 shade of their hue. setRowText, setRowSwitch and
     * setCalculatorButtonNumber use it.
     */
    public int getRowTextColor(){
        int color_id = R.color.grey_900;
        if(color.equals("light_black")) color_id = R.color.grey_900;
        if(color.equals("light_blue")) color_id = R.color.blue_900;
        if(color.equals("light_green")) color_id = R.color.green_900;
        if(color.equals("light_pink")) color_id = R.color.pink_900;
        if(color.equals("light_purple")) color_id = R.color.purple_900;
        if(color.equals("light_red")) color_id = R.color.red_900;
        if(color.equals("light_white")) color_id = R.color.grey_700;
        if(color.equals("light_yellow")) color_id = R.color.yellow_900;
        if(color.equals("dark_black")) color_id = R.color.grey_900;
        if(color.equals("dark_blue")) color_id = R.color.blue_900;
        if(color.equals("dark_green")) color_id = R.color.green_900;
        if(color.equals("dark_pink")) color_id = R.color.grey_900;
        if(color.equals("dark_purple")) color_id = R.color.grey_900;
        if(color.equals("dark_red")) color_id = R.color.grey_900;
        if(color.equals("dark_white")) color_id = R.color.grey_900;
        if(color.equals("dark_yellow")) color_id = R.color.yellow_900;
        return getColor(color_id);
    }
    /* ACCENT FUNCTIONS */
    public int getAccentTextColor(){
        // The accent is a contrasting hue: blue_500 for black, red, white; red_500 for blue, pink,
        // purple, yellow; yellow_500 for green. light_ and dark_ variants share the same accent,
        // and unknown names get white.
        int color_id = R.color.white;
        if(color.equals("light_black")) color_id = R.color.blue_500;
        if(color.equals("light_blue")) color_id = R.color.red_500;
        if(color.equals("light_green")) color_id = R.color.yellow_500;
        if(color.equals("light_pink")) color_id = R.color.red_500;
        if(color.equals("light_purple")) color_id = R.color.red_500;
        if(color.equals("light_red")) color_id = R.color.blue_500;
        if(color.equals("light_white")) color_id = R.color.blue_500;
        if(color.equals("light_yellow")) color_id = R.color.red_500;
        if(color.equals("dark_black")) color_id = R.color.blue_500;
        if(color.equals("dark_blue")) color_id = R.color.red_500;
        if(color.equals("dark_green")) color_id = R.color.yellow_500;
        if(color.equals("dark_pink")) color_id = R.color.red_500;
        if(color.equals("dark_purple")) color_id = R.color.red_500;
        if(color.equals("dark_red")) color_id = R.color.blue_500;
        if(color.equals("dark_white")) color_id = R.color.blue_500;
        if(color.equals("dark_yellow")) color_id = R.color.red_500;
        return getColor(color_id);
    }
    /**
     * Returns a resource id rather than a color; getAccentColor resolves it. light_ schemes use
     * the 500 shade and dark_ schemes the 900 shade of the same accent hue. Pink and purple swap
     * here (light_pink maps to purple_500), unlike getAccentTextColor.
     */
    public int getAccentBackgroundResource(){
        int resource = R.color.blue_500;
        if(color.equals("light_black")) resource = R.color.blue_500;
        if(color.equals("light_blue")) resource = R.color.red_500;
        if(color.equals("light_green")) resource = R.color.yellow_500;
        if(color.equals("light_pink")) resource = R.color.purple_500;
        if(color.equals("light_purple")) resource = R.color.pink_500;
        if(color.equals("light_red")) resource = R.color.blue_500;
        if(color.equals("light_white")) resource = R.color.blue_500;
        if(color.equals("light_yellow")) resource = R.color.red_500;
        if(color.equals("dark_black")) resource = R.color.blue_900;
        if(color.equals("dark_blue")) resource = R.color.red_900;
        if(color.equals("dark_green")) resource = R.color.yellow_900;
        if(color.equals("dark_pink")) resource = R.color.purple_900;
        if(color.equals("dark_purple")) resource = R.color.pink_900;
        if(color.equals("dark_red")) resource = R.color.blue_900;
        if(color.equals("dark_white")) resource = R.color.blue_900;
        if(color.equals("dark_yellow")) resource = R.color.red_900;
        return resource;
    }
    /**
     * Drawable ids that follow the hue choice of getAccentBackgroundResource, with no light_ or
     * dark_ difference; for example light_green and dark_green both get floating_button_yellow.
     */
    public int getFloatingButtonBackgroundDrawable(){
        int resource = R.drawable.floating_button_blue;
        if(color.equals("light_black")) resource = R.drawable.floating_button_blue;
        if(color.equals("light_blue")) resource = R.drawable.floating_button_red;
        if(color.equals("light_green")) resource = R.drawable.floating_button_yellow;
        if(color.equals("light_pink")) resource = R.drawable.floating_button_purple;
        if(color.equals("light_purple")) resource = R.drawable.floating_button_pink;
        if(color.equals("light_red")) resource = R.drawable.floating_button_blue;
        if(color.equals("light_white")) resource = R.drawable.floating_button_blue;
        if(color.equals("light_yellow")) resource = R.drawable.floating_button_red;
        if(color.equals("dark_black")) resource = R.drawable.floating_button_blue;
        if(color.equals("dark_blue")) resource = R.drawable.floating_button_red;
        if(color.equals("dark_green")) resource = R.drawable.floating_button_yellow;
        if(color.equals("dark_pink")) resource = R.drawable.floating_button_purple;
        if(color.equals("dark_purple")) resource = R.drawable.floating_button_pink;
        if(color.equals("dark_red")) resource = R.drawable.floating_button_blue;
        if(color.equals("dark_white")) resource = R.drawable.floating_button_blue;
        if(color.equals("dark_yellow")) resource = R.drawable.floating_button_red;
        return resource;
    }

    /**
     * Resolved card background color: the 50 shade for light_ schemes (white for black and white)
     * and about the 500 shade for dark_ schemes, with red_400 for dark_red and blue_grey_500 for
     * dark_white.
     */
    public int getCardviewBackgroundColor() {
        int color_id = R.color.white;
        if(color.equals("light_black")) color_id = R.color.white;
        if(color.equals("light_blue")) color_id = R.color.blue_50;
        if(color.equals("light_green")) color_id = R.color.green_50;
        if(color.equals("light_pink")) color_id = R.color.pink_50;
        if(color.equals("light_purple")) color_id = R.color.purple_50;
        if(color.equals("light_red")) color_id = R.color.red_50;
        if(color.equals("light_white")) color_id = R.color.white;
        if(color.equals("light_yellow")) color_id = R.color.yellow_50;
        if(color.equals("dark_black")) color_id = R.color.grey_500;
        if(color.equals("dark_blue")) color_id = R.color.blue_500;
        if(color.equals("dark_green")) color_id = R.color.green_500;
        if(color.equals("dark_pink")) color_id = R.color.pink_500;
        if(color.equals("dark_purple")) color_id = R.color.purple_500;
        if(color.equals("dark_red")) color_id = R.color.red_400;
        if(color.equals("dark_white")) color_id = R.color.blue_grey_500;
        if(color.equals("dark_yellow")) color_id = R.color.yellow_500;
        return getColor(color_id);
    }
    /**
     * Resolved header text color. Most dark_ schemes use black over their 800 shade headers,
     * dark_black uses white over grey_800, and dark_yellow uses yellow_900.
     */
    public int getHeaderTextColor(){
        int color_id = R.color.white;
        if(color.equals("light_black")) color_id = R.color.white;
        if(color.equals("light_blue")) color_id = R.color.blue_100;
        if(color.equals("light_green")) color_id = R.color.green_100;
        if(color.equals("light_pink")) color_id = R.color.pink_100;
        if(color.equals("light_purple")) color_id = R.color.purple_100;
        if(color.equals("light_red")) color_id = R.color.red_100;
        if(color.equals("light_white")) color_id = R.color.grey_900;
        if(color.equals("light_yellow")) color_id = R.color.yellow_100;
        if(color.equals("dark_black")) color_id = R.color.white;
        if(color.equals("dark_blue")) color_id = R.color.black;
        if(color.equals("dark_green")) color_id = R.color.black;
        if(color.equals("dark_pink")) color_id = R.color.black;
        if(color.equals("dark_purple")) color_id = R.color.black;
        if(color.equals("dark_red")) color_id = R.color.black;
        if(color.equals("dark_white")) color_id = R.color.black;
        if(color.equals("dark_yellow")) color_id = R.color.yellow_900;
        return getColor(color_id);
    }
    /**
     * Header background ids: the 800 shade of the hue, with light_black taking blue_800 like
     * light_blue, and the white schemes taking light_blue_200 or grey_300.
     */
    public int getHeaderBackgroundResource(){
        int resource = R.color.blue_800;
        if(color.equals("light_black")) resource = R.color.blue_800;
        if(color.equals("light_blue")) resource = R.color.blue_800;
        if(color.equals("light_green")) resource = R.color.green_800;
        if(color.equals("light_pink")) resource = R.color.pink_800;
        if(color.equals("light_purple")) resource = R.color.purple_800;
        if(color.equals("light_red")) resource = R.color.red_800;
        if(color.equals("light_white")) resource = R.color.light_blue_200;
        if(color.equals("light_yellow")) resource = R.color.yellow_800;
        if(color.equals("dark_black")) resource = R.color.grey_800;
        if(color.equals("dark_blue")) resource = R.color.blue_800;
        if(color.equals("dark_green")) resource = R.color.green_800;
        if(color.equals("dark_pink")) resource = R.color.pink_800;
        if(color.equals("dark_purple")) resource = R.color.purple_800;
        if(color.equals("dark_red")) resource = R.color.red_800;
        if(color.equals("dark_white")) resource = R.color.grey_300;
        if(color.equals("dark_yellow")) resource = R.color.yellow_800;
        return resource;
    }
    /**
     * Input text is grey_900 for every light_ scheme; dark_ schemes use the 600 shade of their
     * hue, grey_300 for dark_black and white for dark_white.
     */
    public int getEditTextColor(){
        int color_id = R.color.grey_900;;
        if(color.equals("light_black")) color_id = R.color.grey_900;
        if(color.equals("light_blue")) color_id = R.color.grey_900;
        if(color.equals("light_green")) color_id = R.color.grey_900;
        if(color.equals("light_pink")) color_id = R.color.grey_900;
        if(color.equals("light_purple")) color_id = R.color.grey_900;
        if(color.equals("light_red")) color_id = R.color.grey_900;
        if(color.equals("light_white")) color_id = R.color.grey_900;
        if(color.equals("light_yellow")) color_id = R.color.grey_900;
        if(color.equals("dark_black")) color_id = R.color.grey_300;
        if(color.equals("dark_blue")) color_id = R.color.blue_600;
        if(color.equals("dark_green")) color_id = R.color.green_600;
        if(color.equals("dark_pink")) color_id = R.color.pink_600;
        if(color.equals("dark_purple")) color_id = R.color.purple_600;
        if(color.equals("dark_red")) color_id = R.color.red_600;
        if(color.equals("dark_white")) color_id = R.color.white;
        if(color.equals("dark_yellow")) color_id = R.color.yellow_600;
        return getColor(color_id);
    }
    /**
     * Resolved dialog title color. setTitleDialog uses it: for dark_black and dark_white it is
     * white, and for other schemes it is black or the 900 shade of the hue.
     */
    public int getTitleTextColor(){
        int color_id = R.color.black;
        if(color.equals("light_black")) color_id = R.color.black;
        if(color.equals("light_blue")) color_id = R.color.blue_900;
        if(color.equals("light_green")) color_id = R.color.green_900;
        if(color.equals("light_pink")) color_id = R.color.pink_900;
        if(color.equals("light_purple")) color_id = R.color.purple_900;
        if(color.equals("light_red")) color_id = R.color.red_900;
        if(color.equals("light_white")) color_id = R.color.grey_900;
        if(color.equals("light_yellow")) color_id = R.color.yellow_900;
        if(color.equals("dark_black")) color_id = R.color.white;
        if(color.equals("dark_blue")) color_id = R.color.blue_900;
        if(color.equals("dark_green")) color_id = R.color.green_900;
        if(color.equals("dark_pink")) color_id = R.color.pink_900;
        if(color.equals("dark_purple")) color_id = R.color.purple_900;
        if(color.equals("dark_red")) color_id = R.color.red_900;
        if(color.equals("dark_white")) color_id = R.color.white;
        if(color.equals("dark_yellow")) color_id = R.color.yellow_900;
        return getColor(color_id);
    }
    /**
     * Returns a color resource id for a title background. The light_ schemes use the 500 shade
     * (blue_800 for black, light_blue_300 for white) and dark_ schemes the 900 shade.
     */
    public int getTitleBackgroundResource(){
        int resource = R.color.blue_500;
        if(color.equals("light_black")) resource = R.color.blue_800;
        if(color.equals("light_blue")) resource = R.color.blue_500;
        if(color.equals("light_green")) resource = R.color.green_500;
        if(color.equals("light_pink")) resource = R.color.pink_500;
        if(color.equals("light_purple")) resource = R.color.purple_500;
        if(color.equals("light_red")) resource = R.color.red_500;
        if(color.equals("light_white")) resource = R.color.light_blue_300;
        if(color.equals("light_yellow")) resource = R.color.yellow_500;
        if(color.equals("dark_black")) resource = R.color.grey_900;
        if(color.equals("dark_blue")) resource = R.color.blue_900;
        if(color.equals("dark_green")) resource = R.color.green_900;
        if(color.equals("dark_pink")) resource = R.color.pink_900;
        if(color.equals("dark_purple")) resource = R.color.purple_900;
        if(color.equals("dark_red")) resource = R.color.red_900;
        if(color.equals("dark_white")) resource = R.color.blue_grey_900;
        if(color.equals("dark_yellow")) resource = R.color.yellow_900;
        return resource;
    }
    /**
     * Drawable ids for touchable backgrounds. The light_ and dark_ variants of a hue share the
     * same background_touch_ drawable.
     */
    public int getTouchBackgroundResource(){
        int resource = R.drawable.background_touch_black;
        if(color.equals("light_black")) resource = R.drawable.background_touch_black;
        if(color.equals("light_blue")) resource = R.drawable.background_touch_blue;
        if(color.equals("light_green")) resource = R.drawable.background_touch_green;
        if(color.equals("light_pink")) resource = R.drawable.background_touch_pink;
        if(color.equals("light_purple")) resource = R.drawable.background_touch_purple;
        if(color.equals("light_red")) resource = R.drawable.background_touch_red;
        if(color.equals("light_white")) resource = R.drawable.background_touch_white;
        if(color.equals("light_yellow")) resource = R.drawable.background_touch_yellow;
        if(color.equals("dark_black")) resource = R.drawable.background_touch_black;
        if(color.equals("dark_blue")) resource = R.drawable.background_touch_blue;
        if(color.equals("dark_green")) resource = R.drawable.background_touch_green;
        if(color.equals("dark_pink")) resource = R.drawable.background_touch_pink;
        if(color.equals("dark_purple")) resource = R.drawable.background_touch_purple;
        if(color.equals("dark_red")) resource = R.drawable.background_touch_red;
        if(color.equals("dark_white")) resource = R.drawable.background_touch_white;
        if(color.equals("dark_yellow")) resource = R.drawable.background_touch_yellow;

        return resource;
    }
    /* DIALOGS */
    public Drawable getDialogBackgroundDrawable(){
        // Unlike the other drawable getters, this one resolves the id through getDrawable and
        // returns the Drawable itself, one per scheme name, for example dialog_dark_pink for
        // dark_pink.
        int background = R.drawable.dialog_light_black;
        if(color.equals("light_black")) background = R.drawable.dialog_light_black;
        if(color.equals("light_blue")) background = R.drawable.dialog_light_blue;
        if(color.equals("light_green")) background = R.drawable.dialog_light_green;
        if(color.equals("light_pink")) background = R.drawable.dialog_light_pink;
        if(color.equals("light_purple")) background = R.drawable.dialog_light_purple;
        if(color.equals("light_red")) background = R.drawable.dialog_light_red;
        if(color.equals("light_white")) background = R.drawable.dialog_light_white;
        if(color.equals("light_yellow")) background = R.drawable.dialog_light_yellow;
        if(color.equals("dark_black")) background = R.drawable.dialog_dark_black;
        if(color.equals("dark_blue")) background = R.drawable.dialog_dark_blue;
        if(color.equals("dark_green")) background = R.drawable.dialog_dark_green;
        if(color.equals("dark_pink")) background = R.drawable.dialog_dark_pink;
        if(color.equals("dark_purple")) background = R.drawable.dialog_dark_purple;
        if(color.equals("dark_red")) background = R.drawable.dialog_dark_red;
        if(color.equals("dark_white")) background = R.drawable.dialog_dark_white;
        if(color.equals("dark_yellow")) background = R.drawable.dialog_dark_yellow;
        return getDrawable(background);
    }
    /**
     * Resolved button label color: the 900 shade for light_ schemes (grey_900 for black and white)
     * and the 300 shade for dark_ schemes (grey_300 for black, white for white).
     */
    public int getButtonTextColor(){
        int color_id = R.color.white;
        if(color.equals("light_black")) color_id = R.color.grey_900;
        if(color.equals("light_blue")) color_id = R.color.blue_900;
        if(color.equals("light_green")) color_id = R.color.green_900;
        if(color.equals("light_pink")) color_id = R.color.pink_900;
        if(color.equals("light_purple")) color_id = R.color.purple_900;
        if(color.equals("light_red")) color_id = R.color.red_900;
        if(color.equals("light_white")) color_id = R.color.grey_900;
        if(color.equals("light_yellow")) color_id = R.color.yellow_900;
        if(color.equals("dark_black")) color_id = R.color.grey_300;
        if(color.equals("dark_blue")) color_id = R.color.blue_300;
        if(color.equals("dark_green")) color_id = R.color.green_300;
        if(color.equals("dark_pink")) color_id = R.color.pink_300;
        if(color.equals("dark_purple")) color_id = R.color.purple_300;
        if(color.equals("dark_red")) color_id = R.color.red_300;
        if(color.equals("dark_white")) color_id = R.color.white;
        if(color.equals("dark_yellow")) color_id = R.color.yellow_300;
        return getColor(color_id);
    }
    /**
     * Drawable id for button backgrounds, used by setButton and setImageButton; light_ schemes get
     * the button_gradient_light_ drawables and dark_ schemes the button_dark_ ones.
     */
    public int getButtonResource(){
        int resource = R.drawable.button_light_black;
        if(color.equals("light_black")) resource = R.drawable.button_gradient_light_black;
        if(color.equals("light_blue")) resource = R.drawable.button_gradient_light_blue;
        if(color.equals("light_green")) resource = R.drawable.button_gradient_light_green;
        if(color.equals("light_pink")) resource = R.drawable.button_gradient_light_pink;
        if(color.equals("light_purple")) resource = R.drawable.button_gradient_light_purple;
        if(color.equals("light_red")) resource = R.drawable.button_gradient_light_red;
        if(color.equals("light_white")) resource = R.drawable.button_gradient_light_white;
        if(color.equals("light_yellow")) resource = R.drawable.button_gradient_light_yellow;
        if(color.equals("dark_black")) resource = R.drawable.button_dark_black;
        if(color.equals("dark_blue")) resource = R.drawable.button_dark_blue;
        if(color.equals("dark_green")) resource = R.drawable.button_dark_green;
        if(color.equals("dark_pink")) resource = R.drawable.button_dark_pink;
        if(color.equals("dark_purple")) resource = R.drawable.button_dark_purple;
        if(color.equals("dark_red")) resource = R.drawable.button_dark_red;
        if(color.equals("dark_white")) resource = R.drawable.button_dark_white;
        if(color.equals("dark_yellow")) resource = R.drawable.button_dark_yellow;
        return resource;
    }
    /**
     * Returns a color resource id without resolving it, so callers must resolve it themselves (as
     * getAccentColor does for its own id). light_ schemes use the 300 shade and dark_ schemes the
     * 600 shade.
     */
    public int getButtonResourceColor(){
        int resource = R.drawable.button_light_black;
        if(color.equals("light_black")) resource = R.color.grey_300;
        if(color.equals("light_blue")) resource = R.color.blue_300;
        if(color.equals("light_green")) resource = R.color.green_300;
        if(color.equals("light_pink")) resource = R.color.pink_300;
        if(color.equals("light_purple")) resource = R.color.purple_300;
        if(color.equals("light_red")) resource = R.color.red_300;
        if(color.equals("light_white")) resource = R.color.grey_300;
        if(color.equals("light_yellow")) resource = R.color.yellow_300;
        if(color.equals("dark_black")) resource = R.color.grey_600;
        if(color.equals("dark_blue")) resource = R.color.blue_600;
        if(color.equals("dark_green")) resource = R.color.green_600;
        if(color.equals("dark_pink")) resource = R.color.pink_600;
        if(color.equals("dark_purple")) resource = R.color.purple_600;
        if(color.equals("dark_red")) resource = R.color.red_600;
        if(color.equals("dark_white")) resource = R.color.grey_600;
        if(color.equals("dark_yellow")) resource = R.color.yellow_600;
        return resource;
    }


    /* CALENDAR */
    private int getDrawableColor(){
        // Returns a color resource id, not a color; changeDrawableTint passes it through getColor.
        // White is used for light_black, light_white and dark_black, the 900 shade for other
        // light_ schemes and the 500 shade for other dark_ schemes.
        int color_id = R.color.white;
        if(color.equals("light_black")) color_id = R.color.white;
        if(color.equals("light_blue")) color_id = R.color.blue_900;
        if(color.equals("light_green")) color_id = R.color.green_900;
        if(color.equals("light_pink")) color_id = R.color.pink_900;
        if(color.equals("light_purple")) color_id = R.color.purple_900;
        if(color.equals("light_red")) color_id = R.color.red_900;
        if(color.equals("light_white")) color_id = R.color.white;
        if(color.equals("light_yellow")) color_id = R.color.yellow_900;
        if(color.equals("dark_black")) color_id = R.color.white;
        if(color.equals("dark_blue")) color_id = R.color.blue_500;
        if(color.equals("dark_green")) color_id = R.color.green_500;
        if(color.equals("dark_pink")) color_id = R.color.pink_500;
        if(color.equals("dark_purple")) color_id = R.color.purple_500;
        if(color.equals("dark_red")) color_id = R.color.red_500;
        if(color.equals("dark_white")) color_id = R.color.grey_500;
        if(color.equals("dark_yellow")) color_id = R.color.yellow_500;
        return color_id;
    }

    /**
     * Depends only on light_ versus dark_: grey_900 for every light_ name and for unknown names,
     * grey_300 for every dark_ name. setCellSunday and setCalculatorButtonOperator use it.
     */
    public int getCellSundayTextColor(){
        int color_id = R.color.grey_900;
        if(color.equals("light_black")) color_id = R.color.grey_900;
        if(color.equals("light_blue")) color_id = R.color.grey_900;
        if(color.equals("light_green")) color_id = R.color.grey_900;
        if(color.equals("light_pink")) color_id = R.color.grey_900;
        if(color.equals("light_purple")) color_id = R.color.grey_900;
        if(color.equals("light_red")) color_id = R.color.grey_900;
        if(color.equals("light_white")) color_id = R.color.grey_900;
        if(color.equals("light_yellow")) color_id = R.color.grey_900;
        if(color.equals("dark_black")) color_id = R.color.grey_300;
        if(color.equals("dark_blue")) color_id = R.color.grey_300;
        if(color.equals("dark_green")) color_id = R.color.grey_300;
        if(color.equals("dark_pink")) color_id = R.color.grey_300;
        if(color.equals("dark_purple")) color_id = R.color.grey_300;
        if(color.equals("dark_red")) color_id = R.color.grey_300;
        if(color.equals("dark_white")) color_id = R.color.grey_300;
        if(color.equals("dark_yellow")) color_id = R.color.grey_300;
        return getColor(color_id);
    }
    /**
     * Gives the same values as getCellSundayTextColor: grey_900 for light_ and unknown names,
     * grey_300 for dark_ names.
     */
    public int getCalcultatorTextColor(){
        int color_id = R.color.grey_900;
        if(color.equals("light_black")) color_id = R.color.grey_900;
        if(color.equals("light_blue")) color_id =R.color.grey_900;
        if(color.equals("light_green")) color_id = R.color.grey_900;
        if(color.equals("light_pink")) color_id = R.color.grey_900;
        if(color.equals("light_purple")) color_id = R.color.grey_900;
        if(color.equals("light_red")) color_id = R.color.grey_900;
        if(color.equals("light_white")) color_id = R.color.grey_900;
        if(color.equals("light_yellow")) color_id = R.color.grey_900;
        if(color.equals("dark_black")) color_id = R.color.grey_300;
        if(color.equals("dark_blue")) color_id = R.color.grey_300;
        if(color.equals("dark_green")) color_id = R.color.grey_300;
        if(color.equals("dark_pink")) color_id = R.color.grey_300;
        if(color.equals("dark_purple")) color_id = R.color.grey_300;
        if(color.equals("dark_red")) color_id = R.color.grey_300;
        if(color.equals("dark_white")) color_id = R.color.grey_300;
        if(color.equals("dark_yellow")) color_id = R.color.grey_300;
        return getColor(color_id);
    }
    /**
     * Drawable id for normal calendar cells and calculator number keys: the cell_light_ or
     * cell_dark_ drawable of the hue, with cell_dark_grey for dark_black.
     */
    public int getCellNormalResource(){
        int resource = R.drawable.cell_light_black;
        if(color.equals("light_black")) resource = R.drawable.cell_light_black;
        if(color.equals("light_blue")) resource = R.drawable.cell_light_blue;
        if(color.equals("light_green")) resource = R.drawable.cell_light_green;
        if(color.equals("light_pink")) resource = R.drawable.cell_light_pink;
        if(color.equals("light_purple")) resource = R.drawable.cell_light_purple;
        if(color.equals("light_red")) resource = R.drawable.cell_light_red;
        if(color.equals("light_white")) resource = R.drawable.cell_light_white;
        if(color.equals("light_yellow")) resource = R.drawable.cell_light_yellow;
        if(color.equals("dark_black")) resource = R.drawable.cell_dark_grey;
        if(color.equals("dark_blue")) resource = R.drawable.cell_dark_blue;
        if(color.equals("dark_green")) resource = R.drawable.cell_dark_green;
        if(color.equals("dark_pink")) resource = R.drawable.cell_dark_pink;
        if(color.equals("dark_purple")) resource = R.drawable.cell_dark_purple;
        if(color.equals("dark_red")) resource = R.drawable.cell_dark_red;
        if(color.equals("dark_white")) resource = R.drawable.cell_dark_white;
        if(color.equals("dark_yellow")) resource = R.drawable.cell_dark_yellow;
        return resource;
    }
    /**
     * For light_ schemes a Sunday cell takes the dark cell drawable of the same hue, so it stands
     * out against the cell_light_ normal cells. Every dark_ scheme takes cell_dark_black.
     */
    public int getCellSundayResource(){
        int resource = R.drawable.cell_dark_black;
        if(color.equals("light_black")) resource = R.drawable.cell_dark_black;
        if(color.equals("light_blue")) resource = R.drawable.cell_dark_blue;
        if(color.equals("light_green")) resource = R.drawable.cell_dark_green;
        if(color.equals("light_pink")) resource = R.drawable.cell_dark_pink;
        if(color.equals("light_purple")) resource = R.drawable.cell_dark_purple;
        if(color.equals("light_red")) resource = R.drawable.cell_dark_red;
        if(color.equals("light_white")) resource = R.drawable.cell_dark_white;
        if(color.equals("light_yellow")) resource = R.drawable.cell_dark_yellow;
        if(color.equals("dark_black")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_blue")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_green")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_pink")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_purple")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_red")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_white")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_yellow")) resource = R.drawable.cell_dark_black;
        return resource;
    }
    /**
     * Drawable id for a focused cell: a cell_focused_ drawable for each light_ hue, while all
     * dark_ schemes share the single cell_focused drawable.
     */
    public int getCellFocusedResource(){
        int resource = R.drawable.cell_focused_black;
        if(color.equals("light_black")) resource = R.drawable.cell_focused_black;
        if(color.equals("light_blue")) resource = R.drawable.cell_focused_blue;
        if(color.equals("light_green")) resource = R.drawable.cell_focused_green;
        if(color.equals("light_pink")) resource = R.drawable.cell_focused_pink;
        if(color.equals("light_purple")) resource = R.drawable.cell_focused_purple;
        if(color.equals("light_red")) resource = R.drawable.cell_focused_red;
        if(color.equals("light_white")) resource = R.drawable.cell_focused_white;
        if(color.equals("light_yellow")) resource = R.drawable.cell_focused_yellow;
        if(color.equals("dark_black")) resource = R.drawable.cell_focused;
        if(color.equals("dark_blue")) resource = R.drawable.cell_focused;
        if(color.equals("dark_green")) resource = R.drawable.cell_focused;
        if(color.equals("dark_pink")) resource = R.drawable.cell_focused;
        if(color.equals("dark_purple")) resource = R.drawable.cell_focused;
        if(color.equals("dark_red")) resource = R.drawable.cell_focused;
        if(color.equals("dark_white")) resource = R.drawable.cell_focused;
        if(color.equals("dark_yellow")) resource = R.drawable.cell_focused;
        return resource;
    }
    /**
     * Drawable id for a balance cell: the gradient cell drawable of the hue for light_ schemes and
     * cell_dark_black for every dark_ scheme and unknown name.
     */
    public int getCellBalanceResource(){
        int resource = R.drawable.cell_dark_black;
        if(color.equals("light_black")) resource = R.drawable.cell_gradient_light_black;
        if(color.equals("light_blue")) resource = R.drawable.cell_gradient_light_blue;
        if(color.equals("light_green")) resource = R.drawable.cell_gradient_light_green;
        if(color.equals("light_pink")) resource = R.drawable.cell_gradient_light_pink;
        if(color.equals("light_purple")) resource = R.drawable.cell_gradient_light_purple;
        if(color.equals("light_red")) resource = R.drawable.cell_gradient_light_red;
        if(color.equals("light_white")) resource = R.drawable.cell_gradient_light_white;
        if(color.equals("light_yellow")) resource = R.drawable.cell_gradient_light_yellow;
        if(color.equals("dark_black")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_blue")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_green")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_pink")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_purple")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_red")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_white")) resource = R.drawable.cell_dark_black;
        if(color.equals("dark_yellow")) resource = R.drawable.cell_dark_black;
        return resource;
    }
    /**
     * Drawable id for the oval marking a calendar day. It follows the accent hue of
     * getAccentTextColor, for example light_green gives oval_light_yellow and dark_green
     * oval_dark_yellow.
     */
    public int getCalendarFocusedDay(){
        int resource = R.drawable.cell_focused_black;
        if(color.equals("light_black")) resource = R.drawable.oval_light_blue;
        if(color.equals("light_blue")) resource = R.drawable.oval_light_red;
        if(color.equals("light_green")) resource = R.drawable.oval_light_yellow;
        if(color.equals("light_pink")) resource = R.drawable.oval_light_red;
        if(color.equals("light_purple")) resource = R.drawable.oval_light_red;
        if(color.equals("light_red")) resource = R.drawable.oval_light_blue;
        if(color.equals("light_white")) resource = R.drawable.oval_light_blue;
        if(color.equals("light_yellow")) resource = R.drawable.oval_light_red;
        if(color.equals("dark_black")) resource = R.drawable.oval_dark_blue;
        if(color.equals("dark_blue")) resource = R.drawable.oval_dark_red;
        if(color.equals("dark_green")) resource = R.drawable.oval_dark_yellow;
        if(color.equals("dark_pink")) resource = R.drawable.oval_dark_red;
        if(color.equals("dark_purple")) resource = R.drawable.oval_dark_red;
        if(color.equals("dark_red")) resource = R.drawable.oval_dark_blue;
        if(color.equals("dark_white")) resource = R.drawable.oval_light_blue;
        if(color.equals("dark_yellow")) resource = R.drawable.oval_dark_red;
        return resource;
    }
    /* END - RETRIEVE COLOR FUNCTIONS */

    /* AUXILIAR FUNCTIONS */
    private boolean isNullView(int id){
        // Tests whether the id exists under the root view. The guarded setters then call
        // findViewById again, so a found view is searched for twice.
        return (view.findViewById(id) == null);
    }
    /**
     * The filter is put on the drawable the view already holds, then set back so the view
     * refreshes. mutate() keeps the filter off other views that show the same image. The view must
     * have a drawable, otherwise getDrawable() returns null and the filter call throws.
     */
    public void changeDrawableColor(ImageView imageView,int newColor){
        Drawable mDrawable = imageView.getDrawable().mutate();
        mDrawable.setColorFilter(new PorterDuffColorFilter(newColor, MODE));
        imageView.setImageDrawable(mDrawable);
    }
    /**
     * Recolors the view's current drawable in place and sets it back on the view; the view must
     * already hold a drawable.
     */
    public void updateDrawableTint(ImageView imageView){
        Drawable mDrawable = imageView.getDrawable();
        imageView.setImageDrawable(changeDrawableTint(mDrawable));
    }
    /**
     * Tints with the resolved calendar drawable color in MULTIPLY mode, unlike MODE, so each
     * pixel's channels are multiplied by the tint: white pixels take the tint, black pixels stay
     * black and grey shading is kept. The same drawable object is changed and returned, and it
     * must not be null.
     */
    public Drawable changeDrawableTint(Drawable drawable){
        // getDrawableColor returns a resource id; resolve it to an actual color
        drawable.setColorFilter(new PorterDuffColorFilter(getColor(getDrawableColor()), PorterDuff.Mode.MULTIPLY));
        return drawable;
    }
    /**
     * Converts density-independent pixels to pixels by multiplying by the screen density and
     * truncating toward zero. For example 5 dp at density 1.5 gives 7.5, returned as 7; at density
     * 2.0 it gives 10.
     */
    public int getDP(int input){
        int output;
        Resources r = context.getResources();
        float px = input * r.getDisplayMetrics().density;
        output = (int) px;
        return output;
    }

    /**
     * Turns a color resource id into an ARGB int. An id that names no resource makes Resources
     * throw NotFoundException.
     */
    private int getColor(int id){
        return context.getResources().getColor(id);
    }
    /**
     * Resolves the accent background id to an ARGB int, for callers that need a color value
     * instead of a resource id.
     */
    public int getAccentColor() { return context.getResources().getColor(getAccentBackgroundResource()); }
    /**
     * Loads a drawable by resource id; getDialogBackgroundDrawable uses it to return a Drawable
     * instead of an id.
     */
    private Drawable getDrawable(int id){
        return context.getResources().getDrawable(id);
    }

}
