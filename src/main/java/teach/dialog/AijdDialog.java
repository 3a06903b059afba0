/*
 * Shows text in a bottom sheet, with syntax highlighting and with stock names turned into tappable
 * links. initView runs the text through SyntaxHighlighter, searches the plain characters for
 * stocks, and puts a LinkSpan over each match. The span carries a URI built from the stock's
 * market and code. The content travels both in a field and in the arguments bundle, and the close
 * button dismisses the dialog.
 */
package teach.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.common.AppRouter;
import app.market.data.StockData;
import app.syntax.SyntaxHighlighter;
import app.ui3.BottomDialogFragment;
import cardsearch.StockSearch;
import cardsearch.TrieMatch;

import com.velrodor.common.widget.LinkSpan;
import com.velrodor.common.widget.UPMaxHeightScrollView;
import com.velrodor.teach.R;

import java.util.List;

import com.velrodor.base.utils.ScreenUtils;

public class AijdDialog extends BottomDialogFragment implements View.OnClickListener {

    private String content;

    private ImageView closeButton;

    private TextView textView;

    private UPMaxHeightScrollView scrollView;

    /**
     * The text is also put in the arguments, so initView can still read it after the fragment is
     * rebuilt and the field has been lost.
     */
    public static AijdDialog show(String content, FragmentManager fm, String tag) {
        AijdDialog dialog = new AijdDialog();
        dialog.content = content;
        Bundle args = new Bundle();
        args.putString("content", content);
        dialog.setArguments(args);
        dialog.show(fm, tag);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_aijd_dialog;
    }

    @Override
    public void initView(View view) {
        Context ctx = getContext();
        scrollView = (UPMaxHeightScrollView) view.findViewById(R.id.home_aijd_dialog_container);
        // Caps the scroll area at the screen height minus dp2px(200), so long text scrolls inside
        // the sheet rather than growing it past that height.
        int maxHeight = ScreenUtils.getScreenHeight(ctx) - ScreenUtils.dp2px(200.0F);
        scrollView.setMaxHeight(maxHeight);
        textView = (TextView) view.findViewById(R.id.home_aijd_dialog_text);
        closeButton = (ImageView) view.findViewById(R.id.home_aijd_dialog_close);
        closeButton.setOnClickListener(this);
        // Without LinkMovementMethod, the clickable spans added below would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (content == null && getArguments() != null) {
            content = getArguments().getString("content");
        }
        Spanned highlightText = SyntaxHighlighter.highlight(ctx, content);
        if (!TextUtils.isEmpty(highlightText)) {
            SpannableStringBuilder parseStr = new SpannableStringBuilder(highlightText);
            // Searching the builder's string keeps match offsets aligned with the spanned text,
            // because both hold the same characters.
            List<TrieMatch<StockData>> matches = StockSearch.search(parseStr.toString());
            if (matches != null && !matches.isEmpty()) {
                for (TrieMatch<StockData> match : matches) {
                    // Matches that are null or have no stock data are skipped; other matches still
                    // get links.
                    if (match != null && match.data != null) {
                        StockData stock = match.data;
                        String uri = AppRouter.buildStockUri(stock.market, stock.code);
                        LinkSpan stockLinkSpan = new LinkSpan(uri, -13529864, false);
                        // INCLUSIVE_EXCLUSIVE means text inserted at a match's start joins the
                        // link, while text inserted at its end does not.
                        parseStr.setSpan(stockLinkSpan, match.start, match.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            textView.setText(parseStr);
        } else {
            // Empty or null highlighted output clears the text view rather than leaving older
            // text.
            textView.setText("");
        }
    }

    @Override
    public void loadData() {
        
    }

    @Override
    public void onPauseHook() {
        
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
