/*
 * Helpers for int arrays used as ordered id lists, plus the '|'-separated text form that join
 * writes and parse reads back. The insert and remove helpers never modify their input. They return
 * a new array, except remove, which returns the same array when the value is absent. A null or
 * empty input to an insert helper yields a one-element array.
 */
package app.base;

import android.text.TextUtils;

import app.common.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntArrayUtils {
	public static int[] prepend(int[] arr, int value) {
		if (arr == null || arr.length == 0) {
			return new int[]{value};
		}

		int[] result = new int[arr.length + 1];
		result[0] = value;
		System.arraycopy(arr, 0, result, 1, arr.length);
		return result;
	}

	public static int[] append(int[] arr, int value) {
		if (arr == null || arr.length == 0) {
			return new int[]{value};
		}

		int[] result = Arrays.copyOf(arr, arr.length + 1);
		result[arr.length] = value;
		return result;
	}

	public static boolean contains(int[] arr, int value) {
		if (arr == null || arr.length == 0) {
			return false;
		}

		for (int i : arr) {
			if (value == i) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Drops every occurrence, so [4,2,4] without 4 becomes [2].
	 */
	public static int[] remove(int[] arr, int value) {
		if (!contains(arr, value)) {
			return arr;
		} else {
			List<Integer> list = new ArrayList<>();
			for (int i : arr) {
				if (i != value) {
					list.add(i);
				}
			}
			return AppUtils.toIntArray(list);
		}
	}

	/**
	 * [1,2,3] gives "1|2|3"; null or empty gives "".
	 */
	public static String join(int[] ids) {
		if (ids == null || ids.length == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			sb.append(ids[i]);
			if (i < ids.length - 1) {
				sb.append("|");
			}
		}
		return sb.toString();
	}

	public static String fieldKey(int fieldId) {
		return "new_fields_" + fieldId;
	}

	/**
	 * A negative index prepends and an index past the end appends; otherwise the value lands
	 * before the element at index, so [5,6,7] with index 1 and value 9 becomes [5,9,6,7].
	 */
	public static int[] insertAt(int[] arr, int index, int value) {
		if (arr == null || arr.length == 0) {
			return new int[]{value};
		} else if (index <= 0) {
			return prepend(arr, value);
		} else if (index >= arr.length) {
			return append(arr, value);
		} else {
			int[] result = new int[arr.length + 1];
			System.arraycopy(arr, 0, result, 0, index);
			result[index] = value;
			System.arraycopy(arr, index, result, index + 1, arr.length - index);
			return result;
		}
	}

	/**
	 * Order-sensitive, and treats null and an empty array as equal; [1,2] against [2,1] differs.
	 */
	public static boolean differs(int[] oldArr, int[] newArr) {
		int oldLen = oldArr == null ? 0 : oldArr.length;
		int newLen = newArr == null ? 0 : newArr.length;
		if (oldLen != newLen) {
			return true;
		} else {
			if (oldLen > 0) {
				for (int i = 0; i < oldArr.length; i++) {
					if (oldArr[i] != newArr[i]) {
						return true;
					}
				}
			}

			return false;
		}
	}

	public static int[] parse(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}

		// String.split drops trailing empty pieces, so "1|2|" parses to [1,2]; an empty piece in
		// the middle, as in "1||2", fails parseInt and makes the whole result null.
		String[] parts = str.split("\\|");
		int[] result = new int[parts.length];
		for (int j = 0; j < parts.length; j++) {
			try {
				result[j] = Integer.parseInt(parts[j]);
			} catch (Exception e) {
				return null;
			}
		}

		return result;
	}
}
