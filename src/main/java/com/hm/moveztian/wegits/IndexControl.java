/*
 * Connects a LetterIndexView to a ListView. While a letter is touched, it shows that letter in the
 * hint view and, if selector has a position for the letter, selects that row. The hint starts
 * hidden and is hidden again when the touch ends.
 */
package com.hm.moveztian.wegits;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

/**
 * 绑定列表与字母索引：按到字母时中间显示该字母，列表跳到该字母的第一行（selector 里没有的字母不跳）
 */
public class IndexControl implements LetterIndexView.OnTouchLetterListener {

    private ListView listView;
    private TextView hint;
    private Map<String, Integer> selector;

    /**
     * @param selector 字母 → 该字母第一行在列表中的位置
     */
    public IndexControl(ListView listView, LetterIndexView letterIndexView, TextView hint, Map<String, Integer> selector) {
        this.listView = listView;
        this.hint = hint;
        this.selector = selector;
        hint.setVisibility(View.GONE);
        letterIndexView.setOnTouchLetterListener(this);
    }

    @Override
    public void onTouchLetter(String letter) {
        hint.setText(letter);
        hint.setVisibility(View.VISIBLE);
        Integer position = selector == null ? null : selector.get(letter);
        if (position != null) {
            // setSelection counts header views, so adding their number turns the adapter position
            // into a list position.
            listView.setSelection(position + listView.getHeaderViewsCount());
        }
    }

    @Override
    public void onTouchEnd() {
        hint.setVisibility(View.GONE);
    }
}
