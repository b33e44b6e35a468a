/*
 * TypeToken subclass that captures DGBaseTO<ResourceGradeTO> for Gson parsing; its constructor
 * ignores the fragment argument.
 */
package app.comment;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceGradeTO;
import com.google.gson.reflect.TypeToken;

public class ResourceGradeTypeToken extends
		TypeToken<DGBaseTO<ResourceGradeTO>> {
	public ResourceGradeTypeToken(GameCommentFragment type) {

	}
}
