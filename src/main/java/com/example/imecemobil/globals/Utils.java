/*
 * Builds Android form widgets at runtime for profile and product extra attributes, and picks each
 * widget by the attribute's type string. Document types become buttons that hand file picking to a
 * FileSelectionObserver. Other button types open SelectionFragment over the current fragment, with
 * the choices passed as arguments. Switch types become radio groups that add or remove a free-text
 * field as the answer changes, and that field is found again by the attribute id used as its view
 * id. All date dialogs share one static Calendar, so each dialog opens at the last date picked in
 * any field.
 */
package com.example.imecemobil.globals;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.imecemobil.R;
import com.example.imecemobil.homepage.SelectionFragment;
import com.example.imecemobil.models.ProductExtraAttribute;
import com.example.imecemobil.models.ProductExtraAttributeChoiceDTO;
import com.example.imecemobil.models.ProfileExtraAttribute;
import com.example.imecemobil.models.ProfileExtraAttributeChoice;
import com.example.imecemobil.models.ProfileExtraAttributeGroup;
import com.example.imecemobil.observer.FileSelectionObserver;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

public class Utils {
    /**
     * One Calendar for the whole process: it is read when a DatePickerDialog opens and written
     * when a date is set. Because it is static, a date picked in one field becomes the starting
     * date of the next dialog in any other field.
     */
    static final Calendar myCalendar = Calendar.getInstance();


    /**
     * Appends a collapsible section to layout: a header row with the group name and a chevron,
     * then a 3-pixel grey rule, then a vertical body container that starts hidden. Tapping
     * anywhere on the header row toggles the body between GONE and VISIBLE and swaps the chevron
     * icon.
     */
    public void createGroupLayout(ProfileExtraAttributeGroup group, LinearLayout layout, List<ProfileExtraAttribute> list, Context context, Resources resources) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The header spans the full width and is only as tall as its content.
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        TextView groupName = new TextView(context);
        groupName.setText(group.name);
        groupName.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_medium));
        groupName.setTextColor(resources.getColor(R.color.smart_title_color));
        groupName.setTextSize(16.0F);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Margins are raw pixels, so this pushes the name down by 12 px whatever the screen
        // density.
        nameParams.setMargins(0, 12, 0, 0);
        groupName.setLayoutParams(nameParams);

        ImageView chevron = new ImageView(context);
        // The chevron is a fixed 100 by 100 pixel box pinned to the end edge, opposite the name.
        RelativeLayout.LayoutParams chevronParams = new RelativeLayout.LayoutParams(100, 100);
        chevronParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        chevron.setLayoutParams(chevronParams);
        chevron.setImageResource(R.drawable.ic_icon_chevron_down);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // With SHOW_DIVIDER_MIDDLE the divider drawable appears only between children, giving a
        // gap between rows but none before the first or after the last.
        linearLayout.setDividerDrawable(resources.getDrawable(R.drawable.divider_8dp));
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setVisibility(View.GONE);
        // The listener sits on the whole header row, not just the chevron, so tapping the name
        // also toggles; the body and chevron are captured as effectively final locals.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearLayout.getVisibility() == View.GONE) {
                    linearLayout.setVisibility(View.VISIBLE);
                    chevron.setImageResource(R.drawable.ic_icon_chevron_down);
                } else {
                    linearLayout.setVisibility(View.GONE);
                    chevron.setImageResource(R.drawable.ic_icon_chevron_up);
                }
            }
        });


        relativeLayout.addView(groupName);
        relativeLayout.addView(chevron);
        layout.addView(relativeLayout);
        // A full-width view 3 pixels tall, filled with the grey color, acts as the separator under
        // the header.
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 3));
        view.setBackground(ContextCompat.getDrawable(context, R.color.smart_grey_color));
        layout.addView(view);

        // Added after the header and the rule, so the children of layout run header, rule, body.
        layout.addView(linearLayout);


    }
    /**
     * Builds a full-width, 180 px tall, start-aligned button for a product attribute.
     * SINGLE_DOCUMENT and MULTIPLE_DOCUMENT buttons forward the tap to observer.selectFile with
     * the multiple flag false or true. Any other type gets a left chevron icon and opens
     * SelectionFragment over the current fragment, passing the attribute id, its choices and its
     * type.
     */
    public static Button createButton(ProductExtraAttribute productExtraAttribute, Context context,
                                      Resources resources, FileSelectionObserver observer,
                                      FragmentManager fragmentManager, Fragment currentFragment) {
        Button button = new Button(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 180));
        button.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_regular));
        button.setText(productExtraAttribute.name);
        button.setAllCaps(false);
        button.setTextSize(16.0F);
        button.setBackgroundTintList(resources.getColorStateList(R.color.smart_beige_color));
        button.setTextColor(resources.getColor(R.color.smart_title_color));
        button.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
        // The attribute id is kept as the button's tag, which ties the button to its attribute.
        button.setTag(productExtraAttribute.id);
        button.setLetterSpacing(0.0f);
        if (productExtraAttribute.type.equals("SINGLE_DOCUMENT")) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button itself is passed to the observer; the product attribute goes in
                    // the fourth slot and the profile slot is null.
                    observer.selectFile(button, context, false, productExtraAttribute, null);
                }
            });
        } else if (productExtraAttribute.type.equals("MULTIPLE_DOCUMENT")) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    observer.selectFile(button, context, true, productExtraAttribute, null);
                }
            });
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_icon_chevron_right), null, null, null);
            button.setLetterSpacing(0.0f);
            // The bundle is made once per button and reused on every tap, so the fragment
            // arguments always carry this id under "buttonTag".
            Bundle selectionArgs = new Bundle();
            selectionArgs.putString("buttonTag", productExtraAttribute.id.toString());
            // TreeMap orders choices by id: choices listed with ids 7, 2 and 5 reach the fragment
            // as 2, 5, 7. If an id repeats, the last choice text wins.
            TreeMap<Integer, String> bundleChoices = new TreeMap<>();
            for (ProductExtraAttributeChoiceDTO choice : productExtraAttribute.productExtraAttributeChoiceDTOList)
                bundleChoices.put(choice.id, choice.choice);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choices and type are put again on each tap under the same keys, so the
                    // bundle holds the same values every time.
                    selectionArgs.putSerializable("choices", bundleChoices);
                    selectionArgs.putString("buttonType", productExtraAttribute.type);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The current fragment is hidden rather than replaced, and the transaction
                    // goes on the back stack. Back then pops SelectionFragment and shows the
                    // hidden fragment again with its views as they were.
                    fragmentTransaction.hide(currentFragment);
                    fragmentTransaction.add(R.id.nav_host_fragment, SelectionFragment.class, selectionArgs);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.commit();
                }
            });
        }
        return button;
    }


    /**
     * Same button as the product overload, but built from a profile attribute. Its choices come
     * from extraAttributeChoices, and the observer gets the profile attribute in the fifth slot
     * with the product slot null.
     */
    public static Button createButton(ProfileExtraAttribute profileExtraAttribute, Context context,
                                      Resources resources, FileSelectionObserver observer,
                                      FragmentManager fragmentManager, Fragment currentFragment) {
        Button button = new Button(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 180));
        button.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_regular));
        button.setText(profileExtraAttribute.name);
        button.setAllCaps(false);
        button.setTextSize(16.0F);
        button.setBackgroundTintList(resources.getColorStateList(R.color.smart_beige_color));
        button.setTextColor(resources.getColor(R.color.smart_title_color));
        button.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
        button.setTag(profileExtraAttribute.id);
        button.setLetterSpacing(0.0f);
        if (profileExtraAttribute.type.equals("SINGLE_DOCUMENT")) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    observer.selectFile(button, context, false, null, profileExtraAttribute);
                }
            });
        } else if (profileExtraAttribute.type.equals("MULTIPLE_DOCUMENT")) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("aa");
                    observer.selectFile(button, context, true, null, profileExtraAttribute);
                }
            });
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_icon_chevron_right), null, null, null);
            button.setLetterSpacing(0.0f);
            Bundle selectionArgs = new Bundle();
            selectionArgs.putString("buttonTag", profileExtraAttribute.id.toString());
            TreeMap<Integer, String> bundleChoices = new TreeMap<>();
            for (ProfileExtraAttributeChoice choice : profileExtraAttribute.extraAttributeChoices)
                bundleChoices.put(choice.id, choice.choice);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectionArgs.putSerializable("choices", bundleChoices);
                    selectionArgs.putString("buttonType", profileExtraAttribute.type);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.hide(currentFragment);
                    fragmentTransaction.add(R.id.nav_host_fragment, SelectionFragment.class, selectionArgs);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.commit();
                }
            });
        }
        return button;
    }


    /**
     * Builds a 100 px tall upload button with fixed text. It always calls observer.selectFileLimit
     * rather than selectFile, and no attribute is attached.
     */
    public static Button createButtonLimit(Context context, Resources resources, FileSelectionObserver observer) {
        Button button = new Button(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 100));
        button.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_regular));
        button.setText("Kullandırım Dokümanı Yükle");

        button.setAllCaps(false);
        button.setTextSize(16.0F);
        button.setBackgroundTintList(resources.getColorStateList(R.color.smart_beige_color));
        button.setTextColor(resources.getColor(R.color.smart_title_color));
        button.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_TEXT_START);
        // Attribute buttons carry their attribute id as the tag, while this button's tag is always
        // the Integer 100.
        button.setTag(Integer.valueOf(100));
        button.setLetterSpacing(0.0f);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                observer.selectFileLimit(button, context);
            }
        });

        return button;
    }

    /**
     * Builds a vertical container holding a horizontal radio group, with one button per profile
     * choice and the saved answer preselected. For the SWITCH_WITH_TEXT_IF_YES and
     * SWITCH_WITH_TEXT_IF_NO types, checking the triggering choice adds a text field below the
     * group and checking the opposite choice removes it. When isEditable is false the buttons
     * ignore taps.
     */
    public static LinearLayout createRadioGroup(Context context, ProfileExtraAttribute profileExtraAttribute, Resources resources, Boolean isEditable) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setDividerDrawable(resources.getDrawable(R.drawable.divider_8dp));

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        // The group carries the attribute id only as a tag; the same id becomes the view id of the
        // text field added later, which is how the listener finds that field to remove it.
        radioGroup.setTag(profileExtraAttribute.id);
        // Maps each choice id to its text, because the listener receives only the checked id and
        // needs the text to tell YES from NO.
        HashMap<Integer, String> responseChoices = new HashMap<>();

        for (ProfileExtraAttributeChoice choice : profileExtraAttribute.extraAttributeChoices) {
            MaterialRadioButton radioButton = new MaterialRadioButton(context);
            // Width 0 with weight 1 splits the row evenly: two choices each take half the width,
            // three take a third each.
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
            radioButton.setText(choice.choice);
            // The choice id becomes the button's view id, which is the value RadioGroup.check and
            // getCheckedRadioButtonId work with.
            radioButton.setId(choice.id);
            // Read-only buttons stay in the group and can still be checked from code below; only
            // user taps are blocked.
            if (!isEditable) {
                radioButton.setClickable(false);
            }
            radioGroup.addView(radioButton);

            responseChoices.put(choice.id, choice.choice);
            // A null or empty answer leaves every button unchecked.
            if (profileExtraAttribute.answer != null && !"".equals(profileExtraAttribute.answer)) {

                // For SWITCH the answer holds a choice id as text, so an answer of "12" checks the
                // button whose choice id is 12.
                if (profileExtraAttribute.type.equals("SWITCH") && profileExtraAttribute.answer.equals(choice.id.toString())) {
                    radioGroup.check(choice.id);
                } else if (profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES") && profileExtraAttribute.answer != null && !"".equals(profileExtraAttribute.answer) && ("YES".equalsIgnoreCase(choice.choice) || "EVET".equalsIgnoreCase(choice.choice))) {
                    radioGroup.check(choice.id);
                }
            }

        }

        linearLayout.addView(radioGroup);
        // When a yes was restored above, the saved answer is shown under the group in a disabled
        // text field tagged with the checked choice id.
        if (profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES") && radioGroup.getCheckedRadioButtonId() != -1) {
            linearLayout.addView(createTextInputLayout(context, resources, profileExtraAttribute, radioGroup.getCheckedRadioButtonId(), false));
        }
        // The listener is attached only after the initial checks, so restoring the answer does not
        // fire it and does not add a second text field.
        if ((profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES"))) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // checkedId is the newly checked button's id. Its text is compared exactly and
                    // case-sensitively with "YES" and "NO"; a choice with any other text neither
                    // adds nor removes the field. A field added here is editable.
                    if (responseChoices.get(checkedId).equals("NO") && profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || responseChoices.get(checkedId).equals("YES") && profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES")) {
                        linearLayout.addView(createTextInputLayout(context, resources, profileExtraAttribute, checkedId, true));
                    } else if (responseChoices.get(checkedId).equals("YES") && profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || responseChoices.get(checkedId).equals("NO") && profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES")) {
                        // findViewById matches the text field through the attribute id that
                        // createTextInputLayout set as its view id.
                        linearLayout.removeView(linearLayout.findViewById(profileExtraAttribute.id));
                    }

                }
            });
        }
        return linearLayout;
    }


    /**
     * Builds an outlined, single-line text field whose hint is the attribute name and whose text
     * starts as the saved answer. The inner edit text is tagged with checkedChoiceId and
     * is enabled only when enabled is true. The outer layout takes the attribute id as its view id,
     * which the radio group listeners use to find and remove it.
     */
    public static TextInputLayout createTextInputLayout(Context context, Resources resources
            , ProfileExtraAttribute profileExtraAttribute, int checkedChoiceId, Boolean enabled) {
        // Wrapping the context in the EditText style themes the layout, and the edit text is
        // created from the layout's context so it shares that theme.
        TextInputLayout textInputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.Widget_AppCompat_EditText));
        textInputLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.textborder));
        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        textInputLayout.setBoxBackgroundColor(ContextCompat.getColor(textInputLayout.getContext(), android.R.color.transparent));
        textInputLayout.setBoxCornerRadii(10, 10, 10, 10);
        textInputLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        textInputLayout.setBoxStrokeColor(resources.getColor(R.color.ccc));
        textInputLayout.setBoxStrokeWidth(2);
        TextInputEditText textInputEditText = new TextInputEditText(textInputLayout.getContext());
        textInputEditText.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        textInputEditText.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_regular));
        textInputEditText.setTextSize(18.0F);
        textInputEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Single line plus IME_ACTION_NEXT makes the keyboard's action key move focus onward
        // instead of inserting a newline.
        textInputEditText.setSingleLine();
        textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        textInputEditText.setTextColor(resources.getColor(R.color.black));
        textInputEditText.setText(profileExtraAttribute.answer);
        textInputLayout.setHint(profileExtraAttribute.name);
        textInputEditText.setTag(checkedChoiceId);
        textInputEditText.setEnabled(enabled);
        textInputLayout.addView(textInputEditText);
        textInputLayout.setId(profileExtraAttribute.id);
        return textInputLayout;
    }

    /**
     * Product-attribute version of the radio group: one equal-width button per choice, with the
     * choice id as the view id. It has no preselected answer and no read-only mode. The
     * switch-with-text types get the same add-or-remove listener, but the text field is built
     * inline, is always editable and starts empty.
     */
    public static LinearLayout createRadioGroup(Context context, ProductExtraAttribute productExtraAttribute, Resources resources) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setDividerDrawable(resources.getDrawable(R.drawable.divider_8dp));

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setTag(productExtraAttribute.id);
        HashMap<Integer, String> responseChoices = new HashMap<>();


        for (ProductExtraAttributeChoiceDTO choice : productExtraAttribute.productExtraAttributeChoiceDTOList) {
            MaterialRadioButton radioButton = new MaterialRadioButton(context);
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
            radioButton.setText(choice.choice);
            radioButton.setId(choice.id);
            radioGroup.addView(radioButton);
            responseChoices.put(choice.id, choice.choice);
        }
        linearLayout.addView(radioGroup);
        if (productExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || productExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES")) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (responseChoices.get(checkedId).equals("NO") && productExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || responseChoices.get(checkedId).equals("YES") && productExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES")) {

                        // Built the same way as createTextInputLayout, except that no answer text,
                        // text color or enabled flag is set.
                        TextInputLayout textInputLayout = new TextInputLayout(new ContextThemeWrapper(context, R.style.Widget_AppCompat_EditText));
                        textInputLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.textborder));
                        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
                        textInputLayout.setBoxBackgroundColor(ContextCompat.getColor(textInputLayout.getContext(), android.R.color.transparent));
                        textInputLayout.setBoxCornerRadii(10, 10, 10, 10);
                        textInputLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                        textInputLayout.setBoxStrokeColor(resources.getColor(R.color.ccc));
                        textInputLayout.setBoxStrokeWidth(2);
                        TextInputEditText textInputEditText = new TextInputEditText(textInputLayout.getContext());
                        textInputEditText.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                        textInputEditText.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_regular));
                        textInputEditText.setTextSize(18.0F);
                        textInputEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        textInputEditText.setSingleLine();
                        textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                        textInputLayout.setHint(productExtraAttribute.name);
                        textInputEditText.setTag(checkedId);
                        textInputLayout.addView(textInputEditText);

                        // Using the attribute id as the view id lets the removal branch below find
                        // this field again.
                        textInputLayout.setId(productExtraAttribute.id);
                        linearLayout.addView(textInputLayout);

                    } else if (responseChoices.get(checkedId).equals("YES") && productExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || responseChoices.get(checkedId).equals("NO") && productExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES")) {
                        // Removes the field whose view id is the attribute id when the opposite
                        // choice is checked.
                        linearLayout.removeView(linearLayout.findViewById(productExtraAttribute.id));
                    }

                }
            });
        }
        return linearLayout;
    }

    /**
     * Makes the given field open a platform DatePickerDialog on tap and writes the picked date
     * into it as yyyy-MM-dd. The same field is returned, so calls can be chained.
     */
    public static TextInputEditText createDatePickerDialog(TextInputEditText date, FragmentActivity fragmentActivity) {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picked date goes into the shared calendar before formatting, so the next
                // dialog in any field opens at it. monthOfYear is zero-based like Calendar.MONTH:
                // the third month arrives as 2 and prints as 03.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                String myFormat = "yyyy-MM-dd";
                // Locale.US keeps the digits ASCII whatever the device locale is.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                // Clearing the hint leaves only the date text in the field.
                date.setHint(null);
                date.setText(sdf.format(myCalendar.getTime()));
            }

        };
        date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A new dialog is created on every tap, starting at the shared calendar's current
                // year, month and day.
                new DatePickerDialog(fragmentActivity, dateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        return date;
    }

    /**
     * Material version of createDatePickerDialog. One MaterialDatePicker is built per field and
     * shown on every tap, and a confirmed selection is written as dd/MM/yyyy in the device's
     * default locale.
     */
    public static TextInputEditText makeDatePicker(TextInputEditText date
            , FragmentActivity activity) {

        MaterialDatePicker materialDatePicker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Tarih Seçin").build();
        date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The picker is a DialogFragment, shown through the activity's support fragment
                // manager under this tag.
                materialDatePicker.show(activity.getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });
        // The selection arrives as an Object; for a single-date picker it is a Long of epoch
        // milliseconds at UTC midnight, which SimpleDateFormat.format accepts as a Number and
        // formats in UTC so that the picked day shows in every time zone.
        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                date.setText(simpleDateFormat.format(selection));

            }
        });


        return date;
    }


    /**
     * Builds a card view: a MaterialCardView over a dotted background with a 1 px light grey
     * stroke, a vertical container padded 20 px on every side, and a horizontal row holding two
     * heading labels.
     */
    public static void createFarm(Context context, Resources resources) {
        MaterialCardView cardView = new MaterialCardView(context);
        cardView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        cardView.setBackground(resources.getDrawable(R.drawable.dot_background));
        // Elevation is zeroed on the view and on the card, including the maximum, so the card
        // casts no shadow and only its stroke outlines it.
        cardView.setElevation(0);
        cardView.setCardElevation(0);
        cardView.setMaxCardElevation(0);

        cardView.setStrokeWidth(1);
        cardView.setStrokeColor(resources.getColor(R.color.smart_grey_lighten_3_color));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);
        LinearLayout headingRow = new LinearLayout(context);
        headingRow.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        headingRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView farmName = new TextView(context);
        // Width 0 with weight 1 gives each label an equal share of the row's width.
        farmName.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        farmName.setText("Tarla İsmi");
        farmName.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_medium));
        farmName.setTextSize(16.0F);
        farmName.setTextColor(resources.getColor(R.color.smart_title_color));
        headingRow.addView(farmName);
        TextView farmLoc = new TextView(context);
        farmLoc.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        farmLoc.setText("İl / İlçe");

    }
}
