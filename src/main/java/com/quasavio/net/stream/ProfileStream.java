/*
 * Builds a CreateReservationRequest from an Account and the AppSettings, in that order, when
 * constructed. openStream opens the URL that request builds through the inherited
 * openStream(String).
 */
package com.quasavio.net.stream;

import com.quasavio.api.request.CreateReservationRequest;
import com.quasavio.model.Account;
import com.quasavio.model.AppSettings;

import java.io.InputStream;

public class ProfileStream extends ApiStream {
    CreateReservationRequest request;
    
    public ProfileStream(Account account, AppSettings settings) {
        request = new CreateReservationRequest(account, settings);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
