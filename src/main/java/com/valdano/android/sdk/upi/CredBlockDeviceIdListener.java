/*
 * Runs once the truncated device id is known and drives a credential request. It obtains an
 * NpciCredProvider, then validates and normalizes the mobile number and amount in the salt. It
 * builds the pay-info JSON array and the value from UPIUtil.populateHMAC, then calls getCredential
 * on the main thread. Each validation failure goes to TransactionService.onCredentialsResult with
 * status 3 and GET_CREDENTIAL_ERROR, which stores the result on the service and reports it to the
 * listener.
 */
package com.valdano.android.sdk.upi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valdano.android.sdk.model.CredBlockErrorResponse;
import com.valdano.android.sdk.model.GenerateCredBlockData;
import com.valdano.android.sdk.model.PayInfo;
import com.valdano.intent.sdk.contracts.iDeviceIdListener;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.utils.Utils;
import com.yesbank.npcilibrary.NpciCredProvider;
import com.yesbank.npcilibrary.NpciProviderListener;
import com.yesbank.npcilibrary.NpciRemoteResultReceiver;

import org.json.JSONArray;

import java.util.List;

class CredBlockDeviceIdListener implements iDeviceIdListener {

    final TransactionService service;
    final GenerateCredBlockData data;
    final String context;
    final String callback;
    final TransactionService.TransactionServiceListener listener;

    CredBlockDeviceIdListener(TransactionService transactionService, GenerateCredBlockData generateCredBlockData, String context, String callback, TransactionService.TransactionServiceListener transactionServiceListener) {
        service = transactionService;
        data = generateCredBlockData;
        this.context = context;
        this.callback = callback;
        listener = transactionServiceListener;
    }

    /**
     * deviceId is final so the anonymous listener can capture it; it is written into the salt and
     * fed to populateHMAC.
     */
    @Override
    public void onDeviceIdAvailable(final String deviceId) {
        NpciCredProvider.getNpciCredProvider(service.getApplicationContext(),
                new NpciProviderListener() {
                    @Override
                    public void onNpciCredProviderAvailable(NpciCredProvider npciCredProvider) {
                        // dataBlock is the caller's GenerateCredBlockData itself, so the salt
                        // updates below change that object in place.
                        final TransactionService service = CredBlockDeviceIdListener.this.service;
                        final GenerateCredBlockData dataBlock = CredBlockDeviceIdListener.this.data;
                        String strCred = dataBlock.mKeyCode;
                        String strCredData = dataBlock.mXmlPayLoad;
                        String upiMob = Utils.formatMobileNumber(dataBlock.mSalt.getMobileNumber());
                        String txnAmout = dataBlock.mSalt.getTxnAmount();
                        // A null or empty result from Utils.formatMobileNumber ends the request
                        // with an error result before the provider is asked for anything.
                        if (TextUtils.isEmpty(upiMob)) {
                            service.onCredentialsResult(3,
                                    "GET_CREDENTIAL_ERROR",
                                    new CredBlockErrorResponse("GET_CREDENTIAL_ERROR", "Upi phone format invalid").toJson(),
                                    dataBlock.mType,
                                    CredBlockDeviceIdListener.this.context,
                                    CredBlockDeviceIdListener.this.callback,
                                    CredBlockDeviceIdListener.this.listener);
                            return;
                        }

                        // The amount must be a whole-number string; a decimal or non-numeric
                        // value is reported through an error result.
                        if (txnAmout != null) {
                            try {
                                // For example "150" parses to 150L and the string from
                                // Utils.formatAmount replaces it in the salt. A value beyond the
                                // long range also throws and ends the request. A null amount skips
                                // this step and is stored and hashed as null.
                                txnAmout = Utils.formatAmount(Long.parseLong(txnAmout));
                            } catch (NumberFormatException e) {
                                service.onCredentialsResult(3,
                                        "GET_CREDENTIAL_ERROR",
                                        new CredBlockErrorResponse("GET_CREDENTIAL_ERROR", "Upi amount format invalid").toJson(),
                                        dataBlock.mType,
                                        CredBlockDeviceIdListener.this.context,
                                        CredBlockDeviceIdListener.this.callback,
                                        CredBlockDeviceIdListener.this.listener);
                                return;
                            }
                        }

                        // The salt is updated before it is serialized for getCredential. This way
                        // the provider sees the same formatted number, amount and device id that
                        // go into populateHMAC.
                        dataBlock.mSalt.setAppId(service.deviceInfoProvider.getPackageName());
                        dataBlock.mSalt.setDeviceId(deviceId);
                        dataBlock.mSalt.setMobileNumber(upiMob);
                        dataBlock.mSalt.setTxnAmount(txnAmout);
                        // mPayInfo must be non-null here. Payee name, note and account are added
                        // only when non-null, while refId and refUrl are always appended after
                        // them. The list therefore holds two to five entries.
                        List<PayInfo> payInfos = ObjectFactory.createList();

                        if (dataBlock.mPayInfo.getPayeeName() != null) {
                            payInfos.add(service.createPayInfo("payeeName", dataBlock.mPayInfo.getPayeeName()));
                        }
                        if (dataBlock.mPayInfo.getNote() != null) {
                            payInfos.add(service.createPayInfo("note", dataBlock.mPayInfo.getNote()));
                        }
                        if (dataBlock.mPayInfo.getAccount() != null) {
                            payInfos.add(service.createPayInfo("account", dataBlock.mPayInfo.getAccount()));
                        }
                        payInfos.add(service.createPayInfo("refId", dataBlock.mSalt.getTxnID()));

                        String refUrl = dataBlock.mPayInfo.getRefUrl();
                        // A null refUrl is replaced by a fixed default URL.
                        if (refUrl == null) {
                            refUrl = "https://www.upi-payments.example/";
                        }
                        payInfos.add(service.createPayInfo("refUrl", refUrl));

                        String payInfoJson;
                        // Each PayInfo is appended in list order via toJsonObject, and the array's
                        // string form is the pay-info argument to getCredential.
                        JSONArray objectFactory = ObjectFactory.createJsonArray();
                        if (payInfos.isEmpty()) {
                            payInfoJson = objectFactory.toString();
                        } else {
                            for (PayInfo payInfo : payInfos) {
                                objectFactory.put(payInfo.toJsonObject());
                            }
                            payInfoJson = objectFactory.toString();
                        }

                        boolean status = false;

                        // The inputs are the formatted amount and number, transaction id, payer
                        // and payee addresses, package name, mToken and device id. The result is
                        // passed to getCredential as its hmac argument.
                        String hmac = UPIUtil.populateHMAC(txnAmout,
                                dataBlock.mSalt.getTxnID(),
                                dataBlock.mSalt.getPayerAddr(),
                                dataBlock.mSalt.getPayeeAddr(),
                                service.deviceInfoProvider.getPackageName(),
                                upiMob,
                                dataBlock.mToken,
                                deviceId);

                        // A null mXmlPayLoad, mCredAllowed or mUiConfiguration ends the request
                        // with a "Upi not registered" error instead of calling the provider.
                        if (strCredData != null && dataBlock.mCredAllowed != null && dataBlock.mUiConfiguration != null && dataBlock.mSalt != null && payInfoJson != null) {
                            status = true;
                        }

                        if (!status) {
                            service.onCredentialsResult(3,
                                    "GET_CREDENTIAL_ERROR",
                                    new CredBlockErrorResponse("GET_CREDENTIAL_ERROR", "Upi not registered").toJson(),
                                    dataBlock.mType,
                                    CredBlockDeviceIdListener.this.context,
                                    CredBlockDeviceIdListener.this.callback,
                                    CredBlockDeviceIdListener.this.listener);
                        } else {
                            // Posting to the main looper runs getCredential on the main thread.
                            // Because run executes there, the no-argument Handler created inside
                            // it is also bound to the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The receiver chain gets mType, the service, its
                                    // ObjectFactory, the listener, context and callback, and is
                                    // handed to getCredential.
                                    UpiRemoteResultReceiver upiRemoteResultReceiver = new UpiRemoteResultReceiver(service, dataBlock.mType, service.objectFactory, CredBlockDeviceIdListener.this.listener);
                                    String contextStr = CredBlockDeviceIdListener.this.context;
                                    String callbackStr = CredBlockDeviceIdListener.this.callback;

                                    npciCredProvider.getCredential(strCred, strCredData, dataBlock.mCredAllowed.toJson(), dataBlock.mUiConfiguration.toJsonString(), dataBlock.mSalt.toJsonString(), payInfoJson, hmac, dataBlock.mLanguagePref, new NpciRemoteResultReceiver(new UpiCredResultReceiver(upiRemoteResultReceiver, new Handler(), contextStr, callbackStr)));
                                }
                            });
                        }
                    }
                });
    }
}
