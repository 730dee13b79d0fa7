/*
 * Displays a list of choices passed in the fragment arguments, returns the picked one to the
 * parent fragment manager as a fragment result, and then pops itself off the back stack. The
 * "buttonTag" argument decides whether the "choices" map is read with integer or string keys. Only
 * integer-keyed lists can be multiple selection, where checkboxes fill two shared sets that the
 * confirm button joins into one result. Every result bundle carries the original buttonTag so the
 * receiver can tell which field was answered, and the "farm" flag switches the result key between
 * "farm_choice" and "choice".
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.example.imecemobil.R;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SelectionFragment extends Fragment {

    /**
     * Selected keys and their display names for multiple selection; the checkbox listener keeps
     * them in step, and they are read only when confirm is pressed.
     */
    Set<Integer> multipleAnswers = new HashSet<>();
    Set<String> multipleAnswersString = new HashSet<>();
    /**
     * Kept as a field so that click listeners created later can read the "farm" flag when they
     * fire.
     */
    Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_selection, container, false);

        arguments = requireArguments();

        // Template result bundle: each single-choice row clones it, while the multiple-selection
        // confirm fills it in directly.
        final Bundle bundle = new Bundle();
        bundle.putString("buttonTag", arguments.getString("buttonTag"));

        final LinearLayout layout = v.findViewById(R.id.layout);

        // The regexes must match the whole tag, so "bankInput12", "bankInput-3" and a bare number
        // such as "42" all select integer keys, while "bankInputX" does not. The "integer" flag
        // forces integer keys for any other tag.
        if (arguments.getString("buttonTag").equals("province") || arguments.getString("buttonTag").equals("activityProvince")
                || arguments.getString("buttonTag").equals("bank") || arguments.getString("buttonTag").matches("bankInput-?\\d+")
                || arguments.getString("buttonTag").matches("companyBankInput-?\\d+") || arguments.getString("buttonTag").matches("-?\\d+")
                || arguments.getBoolean("integer")
                || arguments.getString("buttonTag").equals("companyProvince") || arguments.getString("buttonTag").equals("companyActivityProvince")
                || arguments.getString("buttonTag").equals("companyBank") || arguments.getString("buttonTag").equals("productType") || arguments.getString("buttonTag").matches("alternative_address_province-?\\d+")) {
            //in this case the map requires Integer as Key type
            TreeMap<Integer, String> choices = (TreeMap<Integer, String>) arguments.getSerializable("choices");
            // TreeMap iteration gives rows in ascending key order, so keys 3, 1, 2 appear as 1, 2,
            // 3.
            for (Map.Entry<Integer, String> entry : choices.entrySet()) {
                if( arguments.getString("buttonType") != null && arguments.getString("buttonType").equals("MULTIPLE_SELECTION")) {
                    createMultipleChoice(entry.getKey(), entry.getValue(), layout, bundle);

                } else {
                    createChoice(entry.getKey(), entry.getValue(), layout, bundle);
                }
            }
            // The confirm button is shown only in this branch, so string-keyed lists never offer
            // multiple selection.
            if( arguments.getString("buttonType") != null && arguments.getString("buttonType").equals("MULTIPLE_SELECTION")) {

                final Button button = v.findViewById(R.id.confirm_button);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringBuilder builder = new StringBuilder();
                        String prefix = "";
                        String prefixString = "";
                        // Joins the selected ids with "_" and the names with ", ". Ticking keys 4
                        // and 7 yields an id such as "4_7". Both come from HashSets, so the order
                        // follows hashing, not tick order, and the two strings need not line up
                        // position by position. With nothing ticked, both strings are empty.
                        for (int value: multipleAnswers) {
                            builder.append(prefix);
                            prefix ="_";
                            builder.append(value);
                        }
                        String answers = builder.toString();

                        StringBuilder builderString = new StringBuilder();
                        for (String value: multipleAnswersString) {
                            builderString.append(prefixString);
                            prefixString =", ";
                            builderString.append(value);
                        }
                        String answersString = builderString.toString();

                        // Here "id" is a String even though the keys are integers, unlike single
                        // integer choices, which store an int.
                        bundle.putString("id", answers);
                        bundle.putString("name", answersString);
                        if (arguments.getBoolean("farm")) {
                            getParentFragmentManager().setFragmentResult("farm_choice", bundle);
                        } else {
                            getParentFragmentManager().setFragmentResult("choice", bundle);
                        }
                        // The result is set before popping, so it is held for the listener of the
                        // screen that opened this list.
                        getParentFragmentManager().popBackStackImmediate();

                    }
                });
            }
        } else {

            //string type key
            TreeMap<String, String> choices = (TreeMap<String, String>) arguments.getSerializable("choices");
            // String keys also come out in TreeMap order, which is lexicographic, so "10" sorts
            // before "9".
            for (Map.Entry<String, String> entry : choices.entrySet()) {
                createChoice(entry.getKey(), entry.getValue(), layout, bundle);
            }

        }

        Button backButton = v.findViewById(R.id.back_button);
        // Going back leaves without setting any result.
        backButton.setOnClickListener(view -> getParentFragmentManager().popBackStackImmediate());

        return v;
    }

    /**
     * Adds one tappable row plus a divider for a string-keyed choice; its result stores "id" as a
     * String.
     */
    public void createChoice(String key, String value, LinearLayout layout, Bundle bundle) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        textView.setTextColor(getResources().getColor(R.color.smart_title_color));
        textView.setTextSize(17);
        textView.setTag(key);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        textView.setLayoutParams(layoutParams);

        // Cloning gives each row its own bundle, so setting id and name here does not overwrite
        // other rows' values; buttonTag is carried over from the template.
        Bundle newBundle = (Bundle) bundle.clone();
        newBundle.putString("id", key);
        newBundle.putString("name", value);
        textView.setOnClickListener(view -> {
            if (arguments.getBoolean("farm")) {
                getParentFragmentManager().setFragmentResult("farm_choice", newBundle);
            } else {
                getParentFragmentManager().setFragmentResult("choice", newBundle);
            }
            getParentFragmentManager().popBackStackImmediate();
        });

        layout.addView(textView);


        View divider = new View(getContext());
        // The divider is full width and 3 pixels high.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        divider.setLayoutParams(dividerParams);
        divider.setBackground(ContextCompat.getDrawable(requireContext(), R.color.ccc));
        layout.addView(divider);
    }

    /**
     * Integer-key version of the row above, the same except that "id" is stored with putInt, so
     * receivers must read it as an int for these lists.
     */
    public void createChoice(final Integer key, final String value, LinearLayout layout, Bundle bundle) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        textView.setTextColor(getResources().getColor(R.color.smart_title_color));
        textView.setTextSize(17);
        textView.setTag(key);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        textView.setLayoutParams(layoutParams);

        Bundle newBundle = (Bundle) bundle.clone();
        newBundle.putInt("id", key);
        newBundle.putString("name", value);
        textView.setOnClickListener(view -> {
            if (arguments.getBoolean("farm")) {
                getParentFragmentManager().setFragmentResult("farm_choice", newBundle);
            } else {
                getParentFragmentManager().setFragmentResult("choice", newBundle);
            }
            getParentFragmentManager().popBackStackImmediate();
        });

        layout.addView(textView);


        View divider = new View(getContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        divider.setLayoutParams(dividerParams);
        divider.setBackground(ContextCompat.getDrawable(requireContext(), R.color.ccc));
        layout.addView(divider);
    }

    /**
     * Adds a checkbox row for multiple selection. It sends nothing itself and only updates the
     * shared sets that confirm reads. Unlike single rows, it has no side margins.
     */
    public void createMultipleChoice(final Integer key, final String value, final LinearLayout layout, final Bundle bundle) {

        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setText(value);
        checkBox.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        checkBox.setTextColor(getResources().getColor(R.color.smart_title_color));
        checkBox.setTextSize(17);
        checkBox.setTag(key);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkBox.setLayoutParams(layoutParams);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking adds the key and the name and unchecking removes them; because sets
                // ignore duplicates, checking again keeps a single entry.
                if(isChecked) {
                    multipleAnswers.add(key);
                    multipleAnswersString.add(value);
                } else {
                    multipleAnswers.remove(key);
                    multipleAnswersString.remove(value);
                }


            }
        });

        layout.addView(checkBox);


        View divider = new View(getContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        divider.setLayoutParams(dividerParams);
        divider.setBackground(ContextCompat.getDrawable(requireContext(), R.color.ccc));
        layout.addView(divider);
    }
}
