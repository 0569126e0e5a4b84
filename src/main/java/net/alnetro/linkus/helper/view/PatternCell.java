/*
 * Immutable grid position; hashCode is the cell index row * 3 + column, so the nine cells hash to
 * 0 through 8 and equal cells share a hash.
 */
package net.alnetro.linkus.helper.view;

/** One dot of the 3x3 pattern grid; cells with the same row and column are equal. */
public final class PatternCell {
	public final int row;
	public final int column;

	public PatternCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PatternCell && ((PatternCell) o).row == row && ((PatternCell) o).column == column;
	}

	@Override
	public int hashCode() {
		return row * 3 + column;
	}
}
