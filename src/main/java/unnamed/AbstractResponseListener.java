/*
 * Base type that fixes ResponseCallback to response types extending ResponseData and adds nothing.
 */
package unnamed;

import core.data.model.ResponseData;

public abstract class AbstractResponseListener<T extends ResponseData> implements ResponseCallback<T> {

}
