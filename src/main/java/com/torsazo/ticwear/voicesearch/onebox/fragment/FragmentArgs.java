/*
 * Shows a list of translation languages, each with a flag, under a title header, with the current
 * target language greyed out. Tapping any other language sends a "public.translate" onebox request
 * to the hosting OneboxActivity, carrying the stored content and the English name of the chosen
 * language. The host builds the fragment through newInstance, and onCreate reads those arguments
 * back together with the display-name array. onCreateView records how many header rows the list
 * has, and onItemClick subtracts that count to turn a list position into an index into the
 * language arrays.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.assistant.engine.TaskRequest;
import com.torsazo.speech.onebox.OneboxRequest;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.FlagImageProvider;
import com.torsazo.ticwear.voicesearch.utils.ScrollBarUtils;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class FragmentArgs extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Language currently in use, compared against the display names in languages to grey out its
     * row and to skip re-requesting it.
     */
    private String target;
    private String content;
    private String[] languages;
    /**
     * Set in onCreateView once the title header has been added. With one header, list position 1
     * maps to languages[0].
     */
    private int headerCount;

    /**
     * onCreate reads the "content" and "target" keys from the arguments, so the fragment has to be
     * created through this factory.
     */
    public static FragmentArgs newInstance(String content, String target) {
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("target", target);
        FragmentArgs fragment = new FragmentArgs();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        content = bundle.getString("content");
        target = bundle.getString("target");
        // Display names, index-aligned with translate_languages_en, which getEnglishLanguage reads
        // at the same position.
        languages = getResources().getStringArray(R.array.translate_languages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.fragment_pick_language, container, false);
        ListView listView = (ListView) frameLayout.findViewById(R.id.list);
        // Inflated against the list but not attached, so the header gets list layout params before
        // addHeaderView adds it.
        TextView textView = (TextView) inflater.inflate(R.layout.fragment_pick_language_title, listView, false);
        listView.addHeaderView(textView);
        listView.setAdapter(new LanguageAdapter(getActivity(), target, languages));
        listView.setOnItemClickListener(this);
        // The value from getPaddingFraction is cast to int and used as the same padding on all
        // four sides.
        int paddingDp = (int) VoiceSearchUtils.getPaddingFraction(getActivity());
        listView.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
        // Read after addHeaderView so the count includes the title row.
        headerCount = listView.getHeaderViewsCount();
        ScrollBarUtils.attachListViewScrollBar(listView, frameLayout);
        return frameLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header rows; map them to the language index.
        position -= headerCount;
        // A tap on the header gives a negative index, for example 0 - 1 = -1, and is ignored.
        if (position < 0) {
            return;
        }
        String language = languages[position];
        // Choosing the language that is already the target sends nothing. The match uses display
        // strings, the same comparison the adapter uses for greying out.
        if (!language.equals(target)) {
            // The request carries the English name, not the display name shown in the list.
            String english = getEnglishLanguage(position);
            OneboxRequest request = new OneboxRequest("public.translate");
            request.addParam("content", content);
            request.addParam("target", english);
            TaskRequest taskRequest = new TaskRequest(request);
            ((OneboxActivity) getActivity()).reportEvent(taskRequest);
        }
    }

    /**
     * Reloads the English array on each call. A position past its end falls back to entry 0, so
     * with 10 display names and 8 English names, positions 8 and 9 both map to languageEn[0].
     */
    private String getEnglishLanguage(int position) {
        String[] languageEn = getResources().getStringArray(R.array.translate_languages_en);
        if (position < languageEn.length) {
            return languageEn[position];
        } else {
            return languageEn[0];
        }
    }

    /**
     * Supplies one row per language with its flag. The row equal to selected gets a 0.4-alpha icon
     * and selectedColor text.
     */
    public static class LanguageAdapter extends BaseAdapter {
        final String[] items;
        final String selected;
        final LayoutInflater inflater;
        final FlagImageProvider imageProvider;
        final int selectedColor;
        final int normalColor;
        protected final Context context;

        @Override
        public Object getItem(int position) {
            return getLanguage(position);
        }

        LanguageAdapter(Context context, String selected, String[] languages) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageProvider = new FlagImageProvider(context);
            this.items = languages;
            this.selected = selected;
            // Both colours are resolved once here rather than on every getView call.
            this.selectedColor = context.getResources().getColor(R.color.onebox_gray);
            this.normalColor = context.getResources().getColor(android.support.wearable.R.color.white);
        }

        @Override
        public int getCount() {
            // The header is not counted here because ListView adds header rows itself.
            return this.items.length;
        }

        public String getLanguage(int position) {
            return this.items[position];
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row stores its ViewHolder as the tag, and a reused row gets
            // it back from there.
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_pick_language_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(android.support.wearable.R.id.icon);
                holder.text = (TextView) view.findViewById(R.id.text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String item = this.items[position];
            boolean current = selected.equals(item);
            holder.icon.setImageBitmap(this.imageProvider.getFlag(item));
            holder.text.setText(item);
            // Both branches set alpha and colour because a recycled row may still carry the other
            // state.
            if (current) {
                holder.icon.setAlpha(0.4f);
                holder.text.setTextColor(this.selectedColor);
            } else {
                holder.icon.setAlpha(1.0f);
                holder.text.setTextColor(this.normalColor);
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private static class ViewHolder {
            ImageView icon;
            TextView text;
        }
    }
}
