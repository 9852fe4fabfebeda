package cn.ml.base.utils.photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures for the gallery and the index of the one shown first.
 */
public class MLPicAllData implements Serializable {
	public List<MLPicData> pics = new ArrayList<MLPicData>();
	public int position;
}
