/*
 * Acts as the Parcelable creator for T_BusinessCommentsCacheModel. It builds a new model and reads
 * its strings and ints in a fixed sequence, so adding or moving a field needs the same change
 * where the model writes its parcel.
 */
package cn.cq.besttone.app.hskp.database.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a T_BusinessCommentsCacheModel back from a parcel, in the order it writes itself. */
class ModelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		T_BusinessCommentsCacheModel model = new T_BusinessCommentsCacheModel();
		model.guid = source.readString();
		model.userId = source.readInt();
		model.userMobile = source.readString();
		model.overall = source.readInt();
		model.timely = source.readInt();
		model.attitude = source.readInt();
		model.quality = source.readInt();
		model.comments = source.readString();
		model.businessId = source.readInt();
		return model;
	}

	@Override
	public Object[] newArray(int size) {
		// The array is typed, so callers can use it as T_BusinessCommentsCacheModel[].
		return new T_BusinessCommentsCacheModel[size];
	}
}
