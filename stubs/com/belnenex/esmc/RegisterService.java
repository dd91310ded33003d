package com.belnenex.esmc;

import java.io.IOException;
import java.util.List;

/*
 * Stand-in for the cloud management SDK's device registration (the maker's ESMC library and its
 * cloud server, neither served here): the cloud cannot be reached, so every registration ends in
 * onNetworkFail and no authId/credential is ever issued.
 */
public class RegisterService {

    public static class RegisterRequest {
        public static class RegisterData {
            public final String model;
            public final List<String> macList;
            public final String serial;
            public final String brand;
            public final String host;
            public final String product;

            public RegisterData(String model, List<String> macList, String serial, String brand, String host, String product) {
                this.model = model;
                this.macList = macList;
                this.serial = serial;
                this.brand = brand;
                this.host = host;
                this.product = product;
            }
        }
    }

    public static class RegisterResponse {
        public int code;
        public String msg;
        public Data data = new Data();

        public static class Data {
            public String authId = "";
            public String credential = "";
        }
    }

    public interface RegisterCallback {
        void onSuccess(RegisterResponse response);

        void onFail(RegisterResponse response);

        void onNetworkFail(Exception err);

        void onParseFail(Exception err, String body);
    }

    public static void register(String clientId, String token, String name, RegisterRequest.RegisterData data, RegisterCallback callback) {
        callback.onNetworkFail(new IOException("cloud management server unreachable"));
    }
}
