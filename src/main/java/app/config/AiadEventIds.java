/*
 * Holds five lists of numeric event ids that Gson fills from a JSON object with the keys login,
 * signup, boot, spend and firstBoot, and hands them out through the EventIdSource getters.
 */
package app.config;

import java.util.List;

import app.event.EventIdSource;
import com.google.gson.annotations.SerializedName;

public class AiadEventIds implements EventIdSource {

    @SerializedName("login")
    private List<Long> loginEventIds;
    @SerializedName("signup")
    private List<Long> signupEventIds;
    @SerializedName("boot")
    private List<Long> bootEventIds;
    @SerializedName("spend")
    private List<Long> spendEventIds;
    @SerializedName("firstBoot")
    private List<Long> firstBootEventIds;

    /**
     * Each getter returns the stored list as is, so a key missing from the JSON gives null rather
     * than an empty list.
     */
    @Override
    public List<Long> getLoginEventIds(){
        return loginEventIds;
    }
    @Override
    public List<Long>getSignupEventIds(){
        return signupEventIds;
    }
    @Override
    public List<Long> getBootEventIds(){
        return bootEventIds;
    }
    @Override
    public List<Long> getSpendEventIds(){
        return spendEventIds;
    }
    @Override
    public List<Long> getFirstBootEventIds(){
        return firstBootEventIds;
    }
}
