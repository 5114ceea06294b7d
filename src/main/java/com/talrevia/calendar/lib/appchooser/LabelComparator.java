/*
 * Orders AppEntry objects by label. A null label counts as "", so it sorts before any non-empty
 * label. String.compareTo compares UTF-16 values and is case-sensitive, so "Zoo" sorts before
 * "apple".
 */
package com.talrevia.calendar.lib.appchooser;

import java.util.Comparator;

final class LabelComparator implements Comparator {

	private AppChooserDialog dialog;

	LabelComparator(final AppChooserDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final int compare(final Object lhsObj, final Object rhsObj)
	{
		final AppEntry lhs = (AppEntry) lhsObj;
		final AppEntry rhs = (AppEntry) rhsObj;

		final CharSequence lhsLabel = lhs.label != null ? lhs.label : "";
		final CharSequence rhsLabel = rhs.label != null ? rhs.label : "";

		return lhsLabel.toString().compareTo(rhsLabel.toString());
	}
}
