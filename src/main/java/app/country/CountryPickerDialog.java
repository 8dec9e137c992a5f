/*
 * Shows every country name in a plain ListView and reports the tapped one. The names are built
 * from countries in the same order, so a list position is also an index into countries. The click
 * handler relies on this to look up the code and flag.
 */
package app.country;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing CountryList's countries by name, titled by the "dialogTitle" argument; a tap
 * tells the listener which country was picked.
 */
public class CountryPickerDialog extends DialogFragment {
    public CountryPickerListener listener;
    public ListView listView;
    public final CountryList[] countries = CountryList.getAll();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, and
        // then no title is set.
        if (args != null && getDialog() != null) {
            getDialog().setTitle(args.getString("dialogTitle"));
        }
        List<String> names = new ArrayList<>();
        for (CountryList country : countries) {
            names.add(country.name);
        }
        listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping the first row gives position 0, which is Argentina with code
                // "AR".
                CountryList country = countries[position];
                // Without a listener the tap is ignored, and nothing here dismisses the dialog
                // after a pick.
                if (listener != null) {
                    listener.onSelectCountry(country.name, country.code, country.flagResId);
                }
            }
        });
        return listView;
    }
}
