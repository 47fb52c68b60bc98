package com.caucho.asychttp;

/**
 * a common interface between this project and other project what implements this project
 */
public interface IRemoteResponse {
    
    /**
     * when response success,call onResponsSuccess function to handle it
     * @param code statusCode
     * @param responseBody response body,should be String,JSONObject type ect.
     */
    public void onResponsSuccess(int code, Object responseBody);

    /**
     * when response failed,call onResponsFailed function
     * @param statusCode statusCode
     * @param error error message
     */
    public void onResponsFailed(int statusCode, String error);
    
    /**
     * whether a custom manager handles response success
     * @return true to use a custom manager
     */
    public Boolean customManageResponsSuccess();
    
    /**
     * called when the response is finished
     * @param statusCode statusCode
     */
    public void onResponsFinished(int statusCode);
}
