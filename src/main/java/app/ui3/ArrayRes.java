/*
 * Gives six array resource ids short static names, as label and color pairs for the one, two and
 * sub sets. Each field only copies its R.array id.
 */
package app.ui3;

/**
 * Array ids of the news tags.
 */
public final class ArrayRes {
    public static final int labelsOne = R.array.up_news_tag_labels_one;
    public static final int colorsOne = R.array.up_news_tag_colors_one;
    public static final int labelsTwo = R.array.up_news_tag_labels_two;
    public static final int colorsTwo = R.array.up_news_tag_colors_two;
    public static final int subLabels = R.array.up_news_tag_sub_labels;
    public static final int subColors = R.array.up_news_tag_sub_colors;
}
