/*
 * Carries one equalizer setting and can be passed between components as a Parcelable. It holds an
 * id, title, date, an applied flag and six int arrays of left and right channel values and graph
 * data. writeToParcel and CREATOR must handle the same fields in the same order, because a Parcel
 * carries no field names. Arrays are kept by reference, so callers sharing an array see each
 * other's changes.
 */
package com.sk.soundbest.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EQData implements Parcelable {
	private int id;
	private String title;
	private String date;
	private boolean isApply;

	private int[] left;
	private int[] right;

	private int[] leftGraph;
	private int[] rightGraph;

	private int[] leftDbGraph;
	private int[] rightDbGraph;

	/**
	 * Used by CREATOR, which fills every field through the setters.
	 */
	public EQData() {
	}

	public EQData(int id, String title, String date, boolean isApply, int[] left, int[] right, int[] leftGraph, int[] rightGraph, int[] leftdbGrp, int[] rightdbGrp) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.isApply = isApply;
		this.left = left;
		this.right = right;
		this.leftGraph = leftGraph;
		this.rightGraph = rightGraph;
		this.leftDbGraph = leftdbGrp;
		this.rightDbGraph = rightdbGrp;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isApply() {
		return isApply;
	}

	public void setApply(boolean isApply) {
		this.isApply = isApply;
	}

	public int[] getLeft() {
		return left;
	}

	public void setLeft(int[] left) {
		this.left = left;
	}

	public int[] getRight() {
		return right;
	}

	public void setRight(int[] right) {
		this.right = right;
	}

	public int[] getLeftGraph() {
		return leftGraph;
	}

	public void setLeftGraph(int[] leftGraph) {
		this.leftGraph = leftGraph;
	}

	public int[] getRightGraph() {
		return rightGraph;
	}

	public void setRightGraph(int[] rightGraph) {
		this.rightGraph = rightGraph;
	}

	public int[] getLeftDbGraph() {
		return leftDbGraph;
	}

	public void setLeftDbGraph(int[] leftDbGraph) {
		this.leftDbGraph = leftDbGraph;
	}

	public int[] getRightDbGraph() {
		return rightDbGraph;
	}

	public void setRightDbGraph(int[] rightDbGraph) {
		this.rightDbGraph = rightDbGraph;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(date);
		// The flag goes out as a one-element boolean array, so the reader must allocate exactly
		// one element and take index 0.
		dest.writeBooleanArray(new boolean[] { isApply });

		dest.writeIntArray(left);
		dest.writeIntArray(right);
		dest.writeIntArray(leftGraph);
		dest.writeIntArray(rightGraph);
		dest.writeIntArray(leftDbGraph);
		dest.writeIntArray(rightDbGraph);

	}

	/**
	 * Rebuilds an EQData by reading the fields in the exact order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<EQData> CREATOR = new Creator<EQData>() {

		@Override
		public EQData createFromParcel(Parcel source) {
			EQData data = new EQData();

			data.setId(source.readInt());
			data.setTitle(source.readString());
			data.setDate(source.readString());

			boolean[] tmpbool = new boolean[1];
			source.readBooleanArray(tmpbool);

			data.setApply(tmpbool[0]);

			// readIntArray requires the target length to equal the written length. So left and
			// right must hold 5 values when written, and the four graph arrays 6, or reading
			// throws.
			int[] left = new int[5];
			source.readIntArray(left);
			data.setLeft(left);

			int[] right = new int[5];
			source.readIntArray(right);
			data.setRight(right);

			int[] leftGraph = new int[6];
			source.readIntArray(leftGraph);
			data.setLeftGraph(leftGraph);

			int[] rightGraph = new int[6];
			source.readIntArray(rightGraph);
			data.setRightGraph(rightGraph);

			int[] leftDbGraph = new int[6];
			source.readIntArray(leftDbGraph);
			data.setLeftDbGraph(leftDbGraph);

			int[] rightDbGraph = new int[6];
			source.readIntArray(rightDbGraph);
			data.setRightDbGraph(rightDbGraph);

			return data;
		}

		@Override
		public EQData[] newArray(int size) {
			return new EQData[size];
		}
	};

}
