/*
 * Prepares customer profile data when constructed: through CustomerProfile it creates a user agent
 * and an empty customer record whenever the getters return null, and then builds a
 * ManageUserDetails into a static field. Both static fields are replaced on every construction, so
 * all instances share the most recent profile and ManageUserDetails.
 */
package com.zennonex.targetone;

import android.content.Context;

import com.zennonex.targetone.Model.Customer;
import com.zennonex.targetone.Model.UserAgent;

public class TargetOne {
    EncryptionClass encryptionClass;
    public static ManageUserDetails manageUserDetails;
    public static CustomerProfile profile;

    public TargetOne(final       Context    context) {
        context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        profile                                        = new CustomerProfile();
        encryptionClass                                = new EncryptionClass(context);
        UserAgent userAgent                            = profile.getUserAgent(context);
        if(userAgent== null)
            profile.setUserAgent(context);
        Customer customerProfile                       = profile.getCustomer(context);
        if(customerProfile           == null) {
            Customer customer = new Customer();
            profile.setcustomerprofile(context,customer);
        }
        encryptionClass                                = new EncryptionClass(context);
        profile                                        = new CustomerProfile();

        try {
            // If this constructor throws, the exception is swallowed and the static field keeps
            // the instance from any earlier construction, or null.
            manageUserDetails                          = new ManageUserDetails(context);
        } catch (Exception e) {

        }

    }
}
