/*
 * Checks the parameter Bundle of a terminal request and records the outcome in a caller-supplied
 * result Bundle, as a boolean under checkResultStatus and a message under checkResultInfo.
 * validateRequest first checks functionType and maps it to an integer code through
 * resolveFunctionCode. It then builds every ValidationChain it may need and switches on the code.
 * Simple codes are checked inline, and the rest go to a private check method that receives the
 * prepared chains as parameters. Those helpers report through a ResultCallback whose anonymous
 * implementations copy status and info into result, and every helper starts with checkBillsIds.
 */
package com.chinaums.mpos;

import android.os.Bundle;

/**
 * The Payment Requests Validator.
 */

public class PaymentRequestValidator {

    /**
     * Checks billsMID before billsTID, so when both are bad only the billsMID message is reported.
     * Each must pass NonEmptyRule and a LengthRule, 15 for billsMID and 8 for billsTID. On failure
     * it writes that chain's error message under checkResultInfo in result and returns false. On
     * success it writes nothing, so callers read the message only after a false return, and they
     * pass a fresh scratch Bundle for it.
     */
    private static boolean checkBillsIds(Bundle input, Bundle result) {
        // The chains are built on every call and stay local to it, so nothing is shared between
        // requests.
        ValidationChain<String> billsMID = new ValidationChain<String>("billsMID")
                .addRule(new NonEmptyRule())
                .addRule(new LengthRule(15));
        ValidationChain<String> billsTID = new ValidationChain<String>("billsTID")
                .addRule(new NonEmptyRule())
                .addRule(new LengthRule(8));
        // A key missing from input reaches validate as null, because Bundle.getString returns null
        // when there is no mapping.
        if (!billsMID.validate(input.getString("billsMID"))) {
            result.putString("checkResultInfo", billsMID.getErrorMessage());
            return false;
        }
        if (!billsTID.validate(input.getString("billsTID"))) {
            result.putString("checkResultInfo", billsTID.getErrorMessage());
            return false;
        }
        return true;
    }

    /**
     * 检查预授权完成撤销请求
     */
    private static void checkRefundRequest(ResultCallback callback, Bundle input,
                                           ValidationChain<String> isUseBankcard,
                                           ValidationChain<String> operator,
                                           ValidationChain<String> originOrderId,
                                           ValidationChain<String> originMerOrderId,
                                           ValidationChain<String> originAuthNo,
                                           ValidationChain<String> memoRule,
                                           ValidationChain<String> consumerPhoneNumberRule,
                                           ValidationChain<String> consumerEmailRule,
                                           ValidationChain<String> consumerNullRule,
                                           ValidationChain<String> signRule) {
        // Runs its checks in a fixed order and stops at the first failure. It calls
        // callback.onResult once, either with false and that check's message, or with true and an
        // empty string after every check passes. cbResult is only a scratch Bundle that carries
        // checkBillsIds' message, and the caller's result is written solely through the callback.
        Bundle cbResult = new Bundle();
        if (!checkBillsIds(input, cbResult)) {
            String message = cbResult.getString("checkResultInfo", "");
            callback.onResult(false, message);
            return;
        }

        // isUseBankcard and operator are optional: they are validated only when the key is
        // present, so a missing key passes while a present but rejected value fails.
        if (input.containsKey("isUseBankcard") &&
                !isUseBankcard.validate(input.getString("isUseBankcard"))) {
            callback.onResult(false, isUseBankcard.getErrorMessage());
            return;
        }

        if (input.containsKey("operator") && !operator.validate(input.getString("operator"))) {
            callback.onResult(false, operator.getErrorMessage());
            return;
        }

        // A phone failure is reported only when consumerNullRule accepts the same value. A present
        // value that consumerNullRule rejects is let through even though the phone chain rejected
        // it, so the field may be sent blank.
        if (input.containsKey("consumerPhone") &&
                !consumerPhoneNumberRule.validate(input.getString("consumerPhone"))) {
            if (consumerNullRule.validate(input.getString("consumerPhone"))) {
                callback.onResult(false, consumerPhoneNumberRule.getErrorMessage());
                return;
            }
        }

        // Same tolerance as the phone check, using the email chain for the format and
        // consumerNullRule to decide whether the value counts as supplied.
        if (input.containsKey("consumerEmail") &&
                !consumerEmailRule.validate(input.getString("consumerEmail"))) {
            if (consumerNullRule.validate(input.getString("consumerEmail"))) {
                callback.onResult(false, consumerEmailRule.getErrorMessage());
                return;
            }
        }

        // At least one of originOrderId and originMerOrderId must pass consumerNullRule. When both
        // are rejected, a fixed message is returned before any format check is made.
        if (!consumerNullRule.validate(input.getString("originOrderId"))
                && !consumerNullRule.validate(input.getString("originMerOrderId"))) {
            callback.onResult(false, "商户订单号和银商订单号必须传一个优先使用银商订单号");
            return;
        }

        // A supplied originOrderId must satisfy the originOrderId chain from validateRequest
        // (NonEmptyRule and LengthRule(18)), whatever originMerOrderId holds.
        if (consumerNullRule.validate(input.getString("originOrderId"))) {
            if (!originOrderId.validate(input.getString("originOrderId"))) {
                callback.onResult(false, originOrderId.getErrorMessage());
                return;
            }
        }

        // A supplied originMerOrderId fails only if both the originOrderId chain and the
        // originMerOrderId chain reject their values. Example: originOrderId passes its chain and
        // originMerOrderId is rejected; the first operand is false, so the check passes. Example:
        // originOrderId is rejected by its chain and originMerOrderId is too; both operands are
        // true, and originMerOrderId's message is returned.
        if (consumerNullRule.validate(input.getString("originMerOrderId"))) {
            if (!originOrderId.validate(input.getString("originOrderId"))
                    && !originMerOrderId.validate(input.getString("originMerOrderId"))) {
                callback.onResult(false, originMerOrderId.getErrorMessage());
                return;
            }
        }

        // originAuthNo has no containsKey guard, so it is mandatory: an absent key goes to the
        // chain as null.
        if (!originAuthNo.validate(input.getString("originAuthNo"))) {
            callback.onResult(false, originAuthNo.getErrorMessage());
            return;
        }

        // memo is checked after originAuthNo here, while checkCancelRequest checks it right after
        // isUseBankcard. With several bad fields, the two methods can therefore report different
        // messages.
        if (input.containsKey("memo") && !memoRule.validate(input.getString("memo"))) {
            callback.onResult(false, memoRule.getErrorMessage());
            return;
        }

        // sign is mandatory and checked last, so any other failure is reported in its place.
        if (!signRule.validate(input.getString("sign"))) {
            callback.onResult(false, signRule.getErrorMessage());
            return;
        }

        // Reached only when every check passed; the empty info string accompanies the true status.
        callback.onResult(true, "");
    }

    /**
     * 检查预授权撤销请求
     */
    private static void checkCancelRequest(ResultCallback callback, Bundle input,
                                           ValidationChain<String> isUseBankcard,
                                           ValidationChain<String> memoRule,
                                           ValidationChain<String> operator,
                                           ValidationChain<String> originOrderId,
                                           ValidationChain<String> originMerOrderId,
                                           ValidationChain<String> originAuthNo,
                                           ValidationChain<String> consumerPhoneNumberRule,
                                           ValidationChain<String> consumerEmailRule,
                                           ValidationChain<String> consumerNullRule,
                                           ValidationChain<String> signRule) {
        // Applies the same checks as checkRefundRequest, but validates memo immediately after
        // isUseBankcard and before operator. Example: with both memo and operator invalid, this
        // method reports memo's message, while checkRefundRequest reports operator's message.
        Bundle cbResult = new Bundle();
        if (!checkBillsIds(input, cbResult)) {
            String message = cbResult.getString("checkResultInfo", "");
            callback.onResult(false, message);
            return;
        }

        // Optional flag: only a present value is validated.
        if (input.containsKey("isUseBankcard") &&
                !isUseBankcard.validate(input.getString("isUseBankcard"))) {
            callback.onResult(false, isUseBankcard.getErrorMessage());
            return;
        }

        // memo comes before operator here, so it wins when both are invalid.
        if (input.containsKey("memo") && !memoRule.validate(input.getString("memo"))) {
            callback.onResult(false, memoRule.getErrorMessage());
            return;
        }

        if (input.containsKey("operator") && !operator.validate(input.getString("operator"))) {
            callback.onResult(false, operator.getErrorMessage());
            return;
        }

        // The phone format error surfaces only when consumerNullRule accepts the value; a value
        // that rule rejects is treated as not supplied.
        if (input.containsKey("consumerPhone") &&
                !consumerPhoneNumberRule.validate(input.getString("consumerPhone"))) {
            if (consumerNullRule.validate(input.getString("consumerPhone"))) {
                callback.onResult(false, consumerPhoneNumberRule.getErrorMessage());
                return;
            }
        }

        // The email check uses the same pattern, so a blank email passes even though
        // consumerEmailRule includes its own NonEmptyRule.
        if (input.containsKey("consumerEmail") &&
                !consumerEmailRule.validate(input.getString("consumerEmail"))) {
            if (consumerNullRule.validate(input.getString("consumerEmail"))) {
                callback.onResult(false, consumerEmailRule.getErrorMessage());
                return;
            }
        }

        // Both identifiers rejected by consumerNullRule ends the check with the fixed message.
        if (!consumerNullRule.validate(input.getString("originOrderId"))
                && !consumerNullRule.validate(input.getString("originMerOrderId"))) {
            callback.onResult(false, "商户订单号和银商订单号必须传一个优先使用银商订单号");
            return;
        }

        // A supplied originOrderId is held to its own chain even when originMerOrderId would be
        // valid.
        if (consumerNullRule.validate(input.getString("originOrderId"))) {
            if (!originOrderId.validate(input.getString("originOrderId"))) {
                callback.onResult(false, originOrderId.getErrorMessage());
                return;
            }
        }

        // A supplied originMerOrderId fails only when neither it nor originOrderId passes its
        // chain, so a valid originOrderId covers a rejected originMerOrderId.
        if (consumerNullRule.validate(input.getString("originMerOrderId"))) {
            if (!originOrderId.validate(input.getString("originOrderId"))
                    && !originMerOrderId.validate(input.getString("originMerOrderId"))) {
                callback.onResult(false, originMerOrderId.getErrorMessage());
                return;
            }
        }

        // originAuthNo is required; the chain the caller passes applies MaxLengthRule(200) and
        // NonEmptyRule.
        if (!originAuthNo.validate(input.getString("originAuthNo"))) {
            callback.onResult(false, originAuthNo.getErrorMessage());
            return;
        }

        // sign is validated last and has no containsKey guard.
        if (!signRule.validate(input.getString("sign"))) {
            callback.onResult(false, signRule.getErrorMessage());
            return;
        }

        callback.onResult(true, "");
    }

    /**
     * 检查预授权完成请求
     */
    private static void checkPreauthCompleteRequest(ResultCallback callback, Bundle input,
                                                    ValidationChain<String> isUseBankcard,
                                                    ValidationChain<String> isSupportDebitCard,
                                                    ValidationChain<String> merOrderId,
                                                    ValidationChain<String> merOrderDesc,
                                                    ValidationChain<String> reserved,
                                                    ValidationChain<String> originOrderId,
                                                    ValidationChain<String> originAuthNo,
                                                    ValidationChain<String> finAmount,
                                                    ValidationChain<String> reserved1,
                                                    ValidationChain<String> reserved2,
                                                    ValidationChain<String> reserved3,
                                                    ValidationChain<String> reserved4,
                                                    ValidationChain<Bundle> extensionRule,
                                                    ValidationChain<String> signRule) {
        // The parameter names do not match the chains validateRequest passes. reserved receives
        // operator's chain, isSupportDebitCard receives needSignPicRule, and reserved1 to
        // reserved4 receive the phone, email, memo and consumerNull chains, in that order. The
        // checks run in a fixed order, and the first failure ends the method with one callback.
        Bundle cbResult = new Bundle();
        if (!checkBillsIds(input, cbResult)) {
            String message = cbResult.getString("checkResultInfo", "");
            callback.onResult(false, message);
            return;
        }

        // 以下字段校验失败时统一返回 isUseBankcard 的错误信息
        if (input.containsKey("isUseBankcard") &&
                !isUseBankcard.validate(input.getString("isUseBankcard"))) {
            callback.onResult(false, isUseBankcard.getErrorMessage());
            return;
        }

        // needSignPic is validated with the isSupportDebitCard parameter, which holds the choice
        // list of the empty string, 0 and 1.
        if (input.containsKey("needSignPic") &&
                !isSupportDebitCard.validate(input.getString("needSignPic"))) {
            callback.onResult(false, isUseBankcard.getErrorMessage());
            return;
        }

        // merOrderId, originOrderId and originAuthNo have no containsKey guard and are required
        // for this request.
        if (!merOrderId.validate(input.getString("merOrderId"))) {
            callback.onResult(false, isUseBankcard.getErrorMessage());
            return;
        }

        if (input.containsKey("merOrderDesc") &&
                !merOrderDesc.validate(input.getString("merOrderDesc"))) {
            callback.onResult(false, isUseBankcard.getErrorMessage());
            return;
        }

        // operator is checked through reserved, which holds operator's MaxLengthRule(12) chain.
        if (input.containsKey("operator") &&
                !reserved.validate(input.getString("operator"))) {
            callback.onResult(false, isUseBankcard.getErrorMessage());
            return;
        }

        if (!originOrderId.validate(input.getString("originOrderId"))) {
            callback.onResult(false, isUseBankcard.getErrorMessage());
            return;
        }

        if (!originAuthNo.validate(input.getString("originAuthNo"))) {
            callback.onResult(false, isUseBankcard.getErrorMessage());
            return;
        }

        // The check passes if either the finAmount key or the amount key passes the finAmount
        // chain, and finAmount's message is used only when both fail. Example: finAmount is absent
        // but the chain accepts the amount value; the second operand is false, and the check
        // passes.
        if (!finAmount.validate(input.getString("finAmount"))
                && !finAmount.validate(input.getString("amount"))) {
            callback.onResult(false, finAmount.getErrorMessage());
            return;
        }

        // reserved4 plays the consumerNullRule role here, so a phone value it rejects is let
        // through and not reported.
        if (input.containsKey("consumerPhone") &&
                !reserved1.validate(input.getString("consumerPhone"))) {
            if (reserved4.validate(input.getString("consumerPhone"))) {
                callback.onResult(false, reserved1.getErrorMessage());
                return;
            }
        }

        // reserved2 holds consumerEmailRule; an email rejected by reserved4 is skipped the same
        // way.
        if (input.containsKey("consumerEmail") &&
                !reserved2.validate(input.getString("consumerEmail"))) {
            if (reserved4.validate(input.getString("consumerEmail"))) {
                callback.onResult(false, reserved2.getErrorMessage());
                return;
            }
        }

        // reserved3 holds memoRule, so memo is limited by MaxLengthRule(256) and TextValidator.
        if (input.containsKey("memo") && !reserved3.validate(input.getString("memo"))) {
            callback.onResult(false, reserved3.getErrorMessage());
            return;
        }

        // extension is read with getBundle, because its chain validates a nested Bundle and not a
        // string.
        if (input.containsKey("extension") &&
                !extensionRule.validate(input.getBundle("extension"))) {
            callback.onResult(false, extensionRule.getErrorMessage());
            return;
        }

        // sign is required here as in every delegated check.
        if (!signRule.validate(input.getString("sign"))) {
            callback.onResult(false, signRule.getErrorMessage());
            return;
        }

        callback.onResult(true, "");
    }

    /**
     * 检查预授权请求
     */
    private static void checkPreauthRequest(ResultCallback callback, Bundle input,
                                            ValidationChain<String> isSupportDebitCard,
                                            ValidationChain<String> merOrderId,
                                            ValidationChain<String> merOrderDesc,
                                            ValidationChain<String> reserved,
                                            ValidationChain<String> amount,
                                            ValidationChain<String> reserved1,
                                            ValidationChain<Bundle> extensionRule,
                                            ValidationChain<String> consumerPhoneNumberRule,
                                            ValidationChain<String> consumerEmailRule,
                                            ValidationChain<String> consumerNullRule,
                                            ValidationChain<String> signRule) {
        // Runs in this order: bill ids, isSupportDebitCard, merOrderId, merOrderDesc, operator
        // (through reserved), amount, memo (through reserved1), phone, email, extension and sign.
        // Unlike checkPreauthCompleteRequest, each failure reports the message of the chain that
        // failed.
        Bundle cbResult = new Bundle();
        if (!checkBillsIds(input, cbResult)) {
            String message = cbResult.getString("checkResultInfo", "");
            callback.onResult(false, message);
            return;
        }

        // isSupportDebitCard must be one of the empty string, 0 or 1 when the key is present.
        if (input.containsKey("isSupportDebitCard") &&
                !isSupportDebitCard.validate(input.getString("isSupportDebitCard"))) {
            callback.onResult(false, isSupportDebitCard.getErrorMessage());
            return;
        }

        // merOrderId has no containsKey guard and is required.
        if (!merOrderId.validate(input.getString("merOrderId"))) {
            callback.onResult(false, merOrderId.getErrorMessage());
            return;
        }

        if (input.containsKey("merOrderDesc") &&
                !merOrderDesc.validate(input.getString("merOrderDesc"))) {
            callback.onResult(false, merOrderDesc.getErrorMessage());
            return;
        }

        // reserved holds operator's chain from validateRequest.
        if (input.containsKey("operator") &&
                !reserved.validate(input.getString("operator"))) {
            callback.onResult(false, reserved.getErrorMessage());
            return;
        }

        // amount is required, and its chain applies NonEmptyRule and AmountValidator.
        if (!amount.validate(input.getString("amount"))) {
            callback.onResult(false, amount.getErrorMessage());
            return;
        }

        // reserved1 holds memoRule; memo is checked before the contact fields.
        if (input.containsKey("memo") &&
                !reserved1.validate(input.getString("memo"))) {
            callback.onResult(false, reserved1.getErrorMessage());
            return;
        }

        // A blank phone that consumerNullRule rejects is skipped, not reported.
        if (input.containsKey("consumerPhone") &&
                !consumerPhoneNumberRule.validate(input.getString("consumerPhone"))) {
            if (consumerNullRule.validate(input.getString("consumerPhone"))) {
                callback.onResult(false, consumerPhoneNumberRule.getErrorMessage());
                return;
            }
        }

        if (input.containsKey("consumerEmail") &&
                !consumerEmailRule.validate(input.getString("consumerEmail"))) {
            if (consumerNullRule.validate(input.getString("consumerEmail"))) {
                callback.onResult(false, consumerEmailRule.getErrorMessage());
                return;
            }
        }

        // Optional nested Bundle, limited by MaxItemCountValidator(99) and ExtensionValidator when
        // supplied.
        if (input.containsKey("extension") &&
                !extensionRule.validate(input.getBundle("extension"))) {
            callback.onResult(false, extensionRule.getErrorMessage());
            return;
        }

        // Reached only after every earlier check passed.
        if (!signRule.validate(input.getString("sign"))) {
            callback.onResult(false, signRule.getErrorMessage());
            return;
        }

        callback.onResult(true, "");
    }

    /**
     * 检查消费撤销请求
     */
    private static void checkSaleRequest(ResultCallback callback, Bundle input,
                                         ValidationChain<String> memoRule,
                                         ValidationChain<String> payTypeRule,
                                         ValidationChain<String> voucherRule,
                                         ValidationChain<String> promotionRule,
                                         ValidationChain<String> merOrderDescRule,
                                         ValidationChain<String> operatorRule,
                                         ValidationChain<String> orderIdRule,
                                         ValidationChain<String> merOrderIdRule,
                                         ValidationChain<String> consumerPhoneNumberRule,
                                         ValidationChain<String> consumerEmailRule,
                                         ValidationChain<String> consumerNullRule,
                                         ValidationChain<String> signRule) {
        // Checks bill ids, then a group of optional fields as a single condition, then the order
        // identifiers, and finally sign. The callback runs once on whichever path ends the method.
        Bundle cbResult = new Bundle();
        if (!checkBillsIds(input, cbResult)) {
            String message = cbResult.getString("checkResultInfo", "");
            callback.onResult(false, message);
            return;
        }

        // The optional fields are joined with ||, so evaluation stops at the first failing field.
        // Every failure in this group reports memoRule's message, whichever field failed. The
        // phone and email entries fail only when the format chain rejects the value and
        // consumerNullRule accepts it.
        if ((input.containsKey("memo") && !memoRule.validate(input.getString("memo")))
                || (input.containsKey("payType") && !payTypeRule.validate(input.getString("payType")))
                || (input.containsKey("isShowEVoucherPage") && !voucherRule.validate(input.getString("isShowEVoucherPage")))
                || (input.containsKey("saleSlipFavorite") && !promotionRule.validate(input.getString("saleSlipFavorite")))
                || (input.containsKey("merOrderDesc") && !merOrderDescRule.validate(input.getString("merOrderDesc")))
                || (input.containsKey("operator") && !operatorRule.validate(input.getString("operator")))
                || (input.containsKey("consumerPhone")
                        && !consumerPhoneNumberRule.validate(input.getString("consumerPhone"))
                        && consumerNullRule.validate(input.getString("consumerPhone")))
                || (input.containsKey("consumerEmail")
                        && !consumerEmailRule.validate(input.getString("consumerEmail"))
                        && consumerNullRule.validate(input.getString("consumerEmail")))) {
            // The message comes from memoRule even when payType, operator or another field caused
            // the failure.
            callback.onResult(false, memoRule.getErrorMessage());
            return;
        }

        // The request needs at least one usable identifier. It fails only when the orderId chain
        // and the merOrderId chain both reject their values.
        if (!orderIdRule.validate(input.getString("orderId"))
                && !merOrderIdRule.validate(input.getString("merOrderId"))) {
            // Separate rules with the same parameters as the orderId and merOrderId chains let the
            // message name the specific rule that failed, not just the chain.
            LengthRule lengthRule = new LengthRule(18);
            MerOrderIdValidator merOrderIdValidator = new MerOrderIdValidator(11);
            MaxLengthRule maxLengthRule = new MaxLengthRule(64);
            NonEmptyRule nonEmptyRule = new NonEmptyRule();
            String message = "orderId与merOrderId不能都为空";
            // The branches are tried in order, and this fixed message stays when none of them
            // applies. Example: orderId has 10 characters, which LengthRule(18) rejects; if
            // nonEmptyRule accepts it, the first branch sets the message to orderId: followed by
            // the length rule's description, and merOrderId is not examined.
            if (!lengthRule.validate(input.getString("orderId"))
                    && nonEmptyRule.validate(input.getString("orderId"))) {
                message = "orderId:" + lengthRule.getDescription();
            } else if (!merOrderIdValidator.validate(input.getString("merOrderId"))
                    && nonEmptyRule.validate(input.getString("merOrderId"))) {
                message = "merOrderId:" + merOrderIdValidator.getDescription();
            } else if (!maxLengthRule.validate(input.getString("merOrderId"))
                    && nonEmptyRule.validate(input.getString("merOrderId"))) {
                message = "merOrderId:" + maxLengthRule.getDescription();
            }

            callback.onResult(false, message);
            return;
        }

        // sign is checked only after an identifier has been accepted.
        if (!signRule.validate(input.getString("sign"))) {
            callback.onResult(false, signRule.getErrorMessage());
            return;
        }

        callback.onResult(true, "");
    }

    /**
     * 检查支付及外卡收单请求
     */
    private static void checkPrepaidSaleRequest(ResultCallback callback, Bundle input,
                                                ValidationChain<String> merOrderId,
                                                ValidationChain<String> payType,
                                                ValidationChain<String> couponType,
                                                ValidationChain<String> isShowOrderInfo,
                                                ValidationChain<String> isShowEVoucherPage,
                                                ValidationChain<String> saleSlipFavorite,
                                                ValidationChain<String> merOrderDesc,
                                                ValidationChain<String> operator,
                                                ValidationChain<String> serialNum,
                                                ValidationChain<String> couponNo,
                                                ValidationChain<String> amount,
                                                ValidationChain<String> memoRule,
                                                ValidationChain<String> consumerPhoneNumberRule,
                                                ValidationChain<String> consumerEmailRule,
                                                ValidationChain<String> consumerNullRule,
                                                ValidationChain<Bundle> extensionRule,
                                                ValidationChain<String> signRule,
                                                ValidationChain<String> unsupportedCardTypeRule) {
        // Validates bill ids and requires merOrderId. It then checks the optional display and
        // order fields together with the required amount, then the PREPAIDCARD orgCode rule,
        // extension and sign, and finally unsupportedCardType.
        Bundle cbResult = new Bundle();
        if (!checkBillsIds(input, cbResult)) {
            String message = cbResult.getString("checkResultInfo", "");
            callback.onResult(false, message);
            return;
        }

        // merOrderId is checked alone before the group so that its failure gets its own message.
        if (!merOrderId.validate(input.getString("merOrderId"))) {
            callback.onResult(false, merOrderId.getErrorMessage());
            return;
        }

        // Every entry in this group reports merOrderId's error message on failure, so a rejected
        // amount or memo is reported with the merOrderId message. amount is the only entry without
        // a containsKey guard, which makes it required. Phone and email fail only when the format
        // chain rejects the value and consumerNullRule accepts it.
        if ((input.containsKey("payType")
                && !payType.validate(input.getString("payType")))
                || (input.containsKey("couponType")
                && !couponType.validate(input.getString("couponType")))
                || (input.containsKey("isShowOrderInfo")
                && !isShowOrderInfo.validate(input.getString("isShowOrderInfo")))
                || (input.containsKey("isShowEVoucherPage")
                && !isShowEVoucherPage.validate(input.getString("isShowEVoucherPage")))
                || (input.containsKey("saleSlipFavorite")
                && !saleSlipFavorite.validate(input.getString("saleSlipFavorite")))
                || (input.containsKey("merOrderDesc")
                && !merOrderDesc.validate(input.getString("merOrderDesc")))
                || (input.containsKey("operator")
                && !operator.validate(input.getString("operator")))
                || (input.containsKey("serialNum")
                && !serialNum.validate(input.getString("serialNum")))
                || (input.containsKey("couponNo")
                && !couponNo.validate(input.getString("couponNo")))
                || !amount.validate(input.getString("amount"))
                || (input.containsKey("memo")
                && !memoRule.validate(input.getString("memo")))
                || (input.containsKey("consumerPhone")
                && !consumerPhoneNumberRule.validate(input.getString("consumerPhone"))
                && consumerNullRule.validate(input.getString("consumerPhone")))
                || (input.containsKey("consumerEmail")
                && !consumerEmailRule.validate(input.getString("consumerEmail"))
                && consumerNullRule.validate(input.getString("consumerEmail")))) {
            callback.onResult(false, merOrderId.getErrorMessage());
            return;
        }

        // equalsIgnoreCase matches any casing of PREPAIDCARD. A missing payType gives null from
        // getString, the comparison is false, and orgCode is then not required.
        if ("PREPAIDCARD".equalsIgnoreCase(input.getString("payType"))
                && !consumerNullRule.validate(input.getString("orgCode"))) {
            callback.onResult(false, "预付卡用户组织机构号不能为空");
            return;
        }

        // A rejected extension and a rejected or missing sign both report signRule's message.
        if ((input.containsKey("extension") &&
                !extensionRule.validate(input.getBundle("extension")))
                || !signRule.validate(input.getString("sign"))) {
            callback.onResult(false, signRule.getErrorMessage());
            return;
        }

        // The two-argument getString returns the empty string when the key is absent. The empty
        // string is one of the choices validateRequest gives unsupportedCardTypeRule (empty, 0, 1,
        // 2), so omitting the field passes.
        String unsupportedCardType = input.getString("unsupportedCardType", "");
        if (!unsupportedCardTypeRule.validate(unsupportedCardType)) {
            callback.onResult(false, unsupportedCardTypeRule.getErrorMessage());
            return;
        }

        // Only a request that passed every check reaches this success callback.
        callback.onResult(true, "");
    }

    /**
     * 检查退货请求
     */
    private static void checkRefundByChannel(ResultCallback callback, Bundle input,
                                             ValidationChain<String> refundChannel,
                                             ValidationChain<String> originOrderId,
                                             ValidationChain<String> merOrderId,
                                             ValidationChain<String> merOrderDesc,
                                             ValidationChain<String> operator,
                                             ValidationChain<String> amount,
                                             ValidationChain<String> memoRule,
                                             ValidationChain<String> consumerPhoneNumberRule,
                                             ValidationChain<String> consumerEmailRule,
                                             ValidationChain<String> consumerNullRule,
                                             ValidationChain<Bundle> extensionRule,
                                             ValidationChain<String> signRule) {
        // Checks bill ids, then one combined condition, then extension and sign, each with its own
        // message.
        Bundle cbResult = new Bundle();
        if (!checkBillsIds(input, cbResult)) {
            String message = cbResult.getString("checkResultInfo", "");
            callback.onResult(false, message);
            return;
        }

        // The combined condition covers refundChannel, merOrderDesc, operator, memo, phone and
        // email, each validated only when present, plus originOrderId, merOrderId and amount,
        // which are always validated. Any failure here reports originOrderId's message. Example: a
        // valid originOrderId with a rejected amount still yields the originOrderId message.
        if ((input.containsKey("refundChannel")
                && !refundChannel.validate(input.getString("refundChannel")))
                || !originOrderId.validate(input.getString("originOrderId"))
                || !merOrderId.validate(input.getString("merOrderId"))
                || (input.containsKey("merOrderDesc")
                && !merOrderDesc.validate(input.getString("merOrderDesc")))
                || (input.containsKey("operator")
                && !operator.validate(input.getString("operator")))
                || !amount.validate(input.getString("amount"))
                || (input.containsKey("memo")
                && !memoRule.validate(input.getString("memo")))
                || (input.containsKey("consumerPhone")
                && !consumerPhoneNumberRule.validate(input.getString("consumerPhone"))
                && consumerNullRule.validate(input.getString("consumerPhone")))
                || (input.containsKey("consumerEmail")
                && !consumerEmailRule.validate(input.getString("consumerEmail"))
                && consumerNullRule.validate(input.getString("consumerEmail")))) {
            callback.onResult(false, originOrderId.getErrorMessage());
            return;
        }

        // extension is validated as a nested Bundle only when the key exists.
        if (input.containsKey("extension") &&
                !extensionRule.validate(input.getBundle("extension"))) {
            callback.onResult(false, extensionRule.getErrorMessage());
            return;
        }

        // sign is required and has no containsKey guard.
        if (!signRule.validate(input.getString("sign"))) {
            callback.onResult(false, signRule.getErrorMessage());
            return;
        }

        callback.onResult(true, "");
    }


    /**
     * 按 functionType 校验请求参数，校验结果写入 result
     */
    public static boolean validateRequest(Bundle input, Bundle result) {
        // functionType is read once; an absent key gives null, which goes straight to
        // FunctionTypeValidator.
        String functionType = input.getString("functionType");
        ValidationChain<String> functionTypeRule = new ValidationChain<String>("functionType")
                .addRule(new FunctionTypeValidator());
        // A functionType rejected here ends validation with a fixed message, and nothing else is
        // checked. The default case writes the same pair when the type passes this rule but
        // resolveFunctionCode does not recognise it and returns Integer.MAX_VALUE.
        if (!functionTypeRule.validate(functionType)) {
            result.putBoolean("checkResultStatus", false);
            result.putString("checkResultInfo", "无效接口");
        } else {
            // The resulting code selects one case of the switch below.
            int funcCode = resolveFunctionCode(functionType);
            // Every chain is built before the switch, even though each case uses only some of
            // them, and all of them are local to this call.
            ValidationChain<String> orderId = new ValidationChain<String>("orderId")
                    .addRule(new NonEmptyRule())
                    .addRule(new LengthRule(18));
            // merOrderId is checked by NonEmptyRule, then MerOrderIdValidator(11), then
            // MaxLengthRule(64); the standalone rules used for detailed messages repeat these
            // parameters.
            ValidationChain<String> merOrderId = new ValidationChain<String>("merOrderId")
                    .addRule(new NonEmptyRule())
                    .addRule(new MerOrderIdValidator(11))
                    .addRule(new MaxLengthRule(64));
            ValidationChain<String> amount = new ValidationChain<String>("amount")
                    .addRule(new NonEmptyRule())
                    .addRule(new AmountValidator());
            ValidationChain<String> memoRule = new ValidationChain<String>("memo")
                    .addRule(new MaxLengthRule(256))
                    .addRule(new TextValidator());
            ValidationChain<Bundle> extensionRule = new ValidationChain<Bundle>("extension")
                    .addRule(new MaxItemCountValidator(99))
                    .addRule(new ExtensionValidator());
            ValidationChain<String> originOrderId = new ValidationChain<String>("originOrderId")
                    .addRule(new NonEmptyRule())
                    .addRule(new LengthRule(18));
            ValidationChain<String> consumerPhoneRule = new ValidationChain<String>("consumerPhone")
                    .addRule(new PhoneValidator());
            ValidationChain<String> consumerPhoneAndEmailRule = new ValidationChain<String>("consumerPhoneAndEmail")
                    .addRule(new NonEmptyRule())
                    .addRule(new EmailOrPhoneRule());

            ValidationChain<String> consumerPhoneNumber = new ValidationChain<String>("consumerPhoneNumber")
                    .addRule(new PhoneNumberValidator());

            // consumerEmailRule includes NonEmptyRule, yet callers pair it with consumerNullRule
            // so that a blank email can still pass.
            ValidationChain<String> consumerEmailRule = new ValidationChain<String>("consumerEmail")
                    .addRule(new EmailCharFilter())
                    .addRule(new MaxLengthRule(128))
                    .addRule(new NonEmptyRule());
            ValidationChain<String> consumerNullRule = new ValidationChain<String>("consumerNull")
                    .addRule(new NonEmptyRule());
            // originMerOrderIdRule applies MaxLengthRule before MerOrderIdValidator, the reverse
            // of the merOrderId chain's order.
            ValidationChain<String> originMerOrderIdRule = new ValidationChain<String>("originMerOrderId")
                    .addRule(new NonEmptyRule())
                    .addRule(new MaxLengthRule(64))
                    .addRule(new MerOrderIdValidator(11));
            ValidationChain<String> originAuthNoRule = new ValidationChain<String>("originAuthNo")
                    .addRule(new MaxLengthRule(200))
                    .addRule(new NonEmptyRule());
            ValidationChain<String> signRule = new ValidationChain<String>("sign")
                    .addRule(new NonEmptyRule());
            // The choice lists include the empty string, so an empty value is one of the accepted
            // choices.
            ValidationChain<String> unsupportedCardTypeRule = new ValidationChain<String>("unsupportedCardType")
                    .addRule(new ChoiceValidator(new String[]{"", "0", "1", "2"}));
            ValidationChain<String> isSupportDebitCardRule = new ValidationChain<String>("isSupportDebitCard")
                    .addRule(new ChoiceValidator(new String[]{"", "0", "1"}));
            ValidationChain<String> needSignPicRule = new ValidationChain<String>("needSignPic")
                    .addRule(new ChoiceValidator(new String[]{"", "0", "1"}));
            ValidationChain<String> merOrderDesc = new ValidationChain<String>("merOrderDesc")
                    .addRule(new MaxLengthRule(256));
            ValidationChain<String> operator = new ValidationChain<String>("operator")
                    .addRule(new MaxLengthRule(12));
            ValidationChain<String> serialNum = new ValidationChain<String>("serialNum")
                    .addRule(new MaxLengthRule(100));
            ValidationChain<String> couponNo = new ValidationChain<String>("couponNo")
                    .addRule(new MaxLengthRule(40));
            ValidationChain<String> payType = new ValidationChain<String>("payType")
                    .addRule(new PayTypeValidator());
            ValidationChain<String> couponType = new ValidationChain<String>("couponType")
                    .addRule(new CouponTypeValidator());
            ValidationChain<String> isShowOrderInfo = new ValidationChain<String>("isShowOrderInfo")
                    .addRule(new YesNoValidator());
            ValidationChain<String> isShowEVoucherPage = new ValidationChain<String>("isShowEVoucherPage")
                    .addRule(new YesNoValidator());
            ValidationChain<String> isUseBankcard = new ValidationChain<String>("isUseBankcard")
                    .addRule(new YesNoValidator());
            ValidationChain<String> saleSlipFavorite = new ValidationChain<String>("saleSlipFavorite")
                    .addRule(new SaleSlipFavoriteValidator());
            ValidationChain<String> refundChannel = new ValidationChain<String>("refundChannel")
                    .addRule(new RefundChannelValidator());
            // checkBillsIds runs once for every recognised code, and only the inline cases consult
            // its outcome. The delegated cases run it again inside their helper, and case 1006
            // ignores it.
            Bundle cbResult = new Bundle();
            boolean checkResult = checkBillsIds(input, cbResult);
            String message;
            switch (funcCode) {
                // Requires valid bill ids and at least one of orderId or merOrderId. On success
                // nothing is written, so the return falls back to the default of true.
                case 1002:
                    if (!checkResult) {
                        result.putBoolean("checkResultStatus", false);
                        message = cbResult.getString("checkResultInfo", "");
                        result.putString("checkResultInfo", message);
                        break;
                    }
                    // Builds the detailed message the same way as checkSaleRequest. Example:
                    // orderId is absent and merOrderId is a non-empty value that
                    // MerOrderIdValidator(11) rejects. The orderId branch needs nonEmptyRule to
                    // accept orderId, so it is skipped when that rule rejects the null value, and
                    // the message becomes merOrderId: followed by that validator's description.
                    if (!orderId.validate(input.getString("orderId"))
                            && !merOrderId.validate(input.getString("merOrderId"))) {
                        result.putBoolean("checkResultStatus", false);
                        LengthRule lengthRule = new LengthRule(18);
                        MerOrderIdValidator merOrderIdValidator = new MerOrderIdValidator(11);
                        MaxLengthRule maxLengthRule = new MaxLengthRule(64);
                        NonEmptyRule nonEmptyRule = new NonEmptyRule();
                        message = "orderId与merOrderId不能都为空";
                        if (!lengthRule.validate(input.getString("orderId"))
                                && nonEmptyRule.validate(input.getString("orderId"))) {
                            message = "orderId:" + lengthRule.getDescription();
                        } else if (!merOrderIdValidator.validate(input.getString("merOrderId"))
                                && nonEmptyRule.validate(input.getString("merOrderId"))) {
                            message = "merOrderId:" + merOrderIdValidator.getDescription();
                        } else if (!maxLengthRule.validate(input.getString("merOrderId"))
                                && nonEmptyRule.validate(input.getString("merOrderId"))) {
                            message = "merOrderId:" + maxLengthRule.getDescription();
                        }
                        result.putString("checkResultInfo", message);
                    }
                    break;
                // Walks the checks as an else-if ladder, so only the first failure is recorded.
                // Each failing branch sets status and message. The final else breaks out before
                // checkResultInfo is written, so a passing request leaves result untouched.
                case 1003:
                    if (!checkResult) {
                        result.putBoolean("checkResultStatus", false);
                        message = cbResult.getString("checkResultInfo", "");
                    } else if (input.containsKey("isShowEVoucherPage")
                            && !isShowEVoucherPage.validate(input.getString("isShowEVoucherPage"))) {
                        result.putBoolean("checkResultStatus", false);
                        // The rejected value is embedded in the message: a rejected value X yields
                        // isShowEVoucherPage:X followed by the fixed suffix. saleSlipFavorite
                        // below does the same.
                        message = "isShowEVoucherPage:" + input.getString("isShowEVoucherPage") + "为非可选值";
                    } else if (input.containsKey("saleSlipFavorite")
                            && !saleSlipFavorite.validate(input.getString("saleSlipFavorite"))) {
                        result.putBoolean("checkResultStatus", false);
                        message = "saleSlipFavorite:" + input.getString("saleSlipFavorite") + "为非可选值";
                    } else if (input.containsKey("consumerPhone")
                            && !consumerPhoneNumber.validate(input.getString("consumerPhone"))
                            && consumerNullRule.validate(input.getString("consumerPhone"))) {
                        // The phone format is checked with the consumerPhoneNumber chain, and a
                        // blank value that consumerNullRule rejects is skipped.
                        result.putBoolean("checkResultStatus", false);
                        message = "consumerPhone:格式不正确";
                    } else if (input.containsKey("consumerEmail")
                            && !consumerEmailRule.validate(input.getString("consumerEmail"))
                            && consumerNullRule.validate(input.getString("consumerEmail"))) {
                        result.putBoolean("checkResultStatus", false);
                        message = "consumerEmail:格式不正确";
                    } else if (!orderId.validate(input.getString("orderId"))) {
                        result.putBoolean("checkResultStatus", false);
                        message = orderId.getErrorMessage();
                    } else {
                        break;
                    }
                    result.putString("checkResultInfo", message);
                    break;
                case 1004:
                    // The helper calls onResult before it returns, so result holds status and info
                    // by the time break runs. On success, a true status and an empty info are
                    // written explicitly.
                    checkSaleRequest(new ResultCallback() {
                                         @Override
                                         public void onResult(boolean status, String info) {
                                             result.putBoolean("checkResultStatus", status);
                                             result.putString("checkResultInfo", info);
                                         }
                                     }, input, memoRule, payType,
                            isShowEVoucherPage, saleSlipFavorite, merOrderDesc,
                            operator, orderId, merOrderId, consumerPhoneNumber, consumerEmailRule,
                            consumerNullRule, signRule);
                    break;
                // Codes 1012 and 1021 share the same checks.
                case 1012:
                case 1021:
                    checkPrepaidSaleRequest(new ResultCallback() {
                                         @Override
                                         public void onResult(boolean status, String info) {
                                             result.putBoolean("checkResultStatus", status);
                                             result.putString("checkResultInfo", info);
                                         }
                                     }, input, merOrderId, payType, couponType,
                            isShowOrderInfo, isShowEVoucherPage, saleSlipFavorite,
                            merOrderDesc, operator, serialNum, couponNo, amount, memoRule,
                            consumerPhoneNumber, consumerEmailRule, consumerNullRule,
                            extensionRule, signRule, unsupportedCardTypeRule);
                    break;
                case 1005:
                    // The message field is required for this code and is checked only after the
                    // bill ids pass.
                    ValidationChain<String> messageRule = new ValidationChain<String>("message")
                            .addRule(new NonEmptyRule());
                    if (!checkResult) {
                        result.putBoolean("checkResultStatus", false);
                        message = cbResult.getString("checkResultInfo", "");
                    } else if (!messageRule.validate(input.getString("message"))) {
                        result.putBoolean("checkResultStatus", false);
                        message = messageRule.getErrorMessage();
                    } else {
                        // Success writes nothing, and the return's default of true applies.
                        break;
                    }
                    result.putString("checkResultInfo", message);
                    break;
                // Nothing beyond functionType is validated for 1006; result is left as it was.
                case 1006:
                    break;
                // Codes 1007, 1009, 1015, 1016, 1018 and 1019 validate only the bill ids and write
                // to result only on failure.
                case 1007:
                    if (!checkResult) {
                        result.putBoolean("checkResultStatus", false);
                        message = cbResult.getString("checkResultInfo", "");
                        result.putString("checkResultInfo", message);
                    }
                    break;
                case 1009:
                    if (!checkResult) {
                        result.putBoolean("checkResultStatus", false);
                        message = cbResult.getString("checkResultInfo", "");
                        result.putString("checkResultInfo", message);
                    }
                    break;
                case 1010:
                    checkPreauthRequest(new ResultCallback() {
                                            @Override
                                            public void onResult(boolean status, String info) {
                                                result.putBoolean("checkResultStatus", status);
                                                result.putString("checkResultInfo", info);
                                            }
                                        }, input, isSupportDebitCardRule, merOrderId, merOrderDesc, operator, amount, memoRule,
                            extensionRule, consumerPhoneNumber, consumerEmailRule, consumerNullRule, signRule);
                    break;
                case 1011:
                    // finAmount is built only for this code; checkPreauthCompleteRequest also
                    // tries it on the amount key.
                    ValidationChain<String> finAmount = new ValidationChain<String>("finAmount")
                            .addRule(new NonEmptyRule())
                            .addRule(new AmountValidator());
                    // The chain arguments land in the helper's reserved parameters, as described
                    // at that method.
                    checkPreauthCompleteRequest(new ResultCallback() {
                                                    @Override
                                                    public void onResult(boolean status, String info) {
                                                        result.putBoolean("checkResultStatus", status);
                                                        result.putString("checkResultInfo", info);
                                                    }
                                                }, input, isUseBankcard, needSignPicRule, merOrderId, merOrderDesc,
                            operator, originOrderId, originAuthNoRule, finAmount,
                            consumerPhoneNumber, consumerEmailRule, memoRule, consumerNullRule,
                            extensionRule, signRule);
                    break;
                case 1013:
                    // The arguments follow checkCancelRequest's parameter order, which places
                    // memoRule second.
                    checkCancelRequest(new ResultCallback() {
                                           @Override
                                           public void onResult(boolean status, String info) {
                                               result.putBoolean("checkResultStatus", status);
                                               result.putString("checkResultInfo", info);
                                           }
                                       }, input, isUseBankcard, memoRule, operator,
                            originOrderId, originMerOrderIdRule, originAuthNoRule,
                            consumerPhoneNumber, consumerEmailRule, consumerNullRule, signRule);
                    break;
                case 1014:
                    // The arguments follow checkRefundRequest's order, which places memoRule after
                    // originAuthNoRule.
                    checkRefundRequest(new ResultCallback() {
                                           @Override
                                           public void onResult(boolean status, String info) {
                                               result.putBoolean("checkResultStatus", status);
                                               result.putString("checkResultInfo", info);
                                           }
                                       }, input, isUseBankcard, operator, originOrderId, originMerOrderIdRule,
                            originAuthNoRule, memoRule, consumerPhoneNumber, consumerEmailRule,
                            consumerNullRule, signRule);
                    break;
                case 1015:
                    if (!checkResult) {
                        result.putBoolean("checkResultStatus", false);
                        message = cbResult.getString("checkResultInfo", "");
                        result.putString("checkResultInfo", message);
                    }
                    break;
                case 1016:
                    if (!checkResult) {
                        result.putBoolean("checkResultStatus", false);
                        message = cbResult.getString("checkResultInfo", "");
                        result.putString("checkResultInfo", message);
                    }
                    break;
                // Codes 1017 and 1024 share the refund-by-channel checks.
                case 1017:
                case 1024:
                    checkRefundByChannel(new ResultCallback() {
                                           @Override
                                           public void onResult(boolean status, String info) {
                                               result.putBoolean("checkResultStatus", status);
                                               result.putString("checkResultInfo", info);
                                           }
                                       }, input, refundChannel, originOrderId, merOrderId,
                            merOrderDesc, operator, amount, memoRule, consumerPhoneNumber,
                            consumerEmailRule, consumerNullRule, extensionRule, signRule);
                    break;
                case 1018:
                    if (!checkResult) {
                        result.putBoolean("checkResultStatus", false);
                        message = cbResult.getString("checkResultInfo", "");
                        result.putString("checkResultInfo", message);
                    }
                    break;
                case 1019:
                    if (!checkResult) {
                        result.putBoolean("checkResultStatus", false);
                        message = cbResult.getString("checkResultInfo", "");
                        result.putString("checkResultInfo", message);
                    }
                    break;
                // Checks bill ids, merOrderId, a tighter amount rule and sign in turn, writing the
                // first failure and breaking.
                case 1020:
                    if (!checkResult) {
                        result.putBoolean("checkResultStatus", false);
                        message = cbResult.getString("checkResultInfo", "");
                        result.putString("checkResultInfo", message);
                        break;
                    }
                    if (!merOrderId.validate(input.getString("merOrderId"))) {
                        result.putBoolean("checkResultStatus", false);
                        message = merOrderId.getErrorMessage();
                        result.putString("checkResultInfo", message);
                        break;
                    }
                    // This case chains DecimalFormatValidator and MaxAmountValidator(2000L) onto
                    // amount before validating it, after its NonEmptyRule and AmountValidator. No
                    // later step in this call uses amount.
                    if (!amount.addRule(new DecimalFormatValidator())
                            .addRule(new MaxAmountValidator(2000L))
                            .validate(input.getString("amount"))) {
                        result.putBoolean("checkResultStatus", false);
                        message = amount.getErrorMessage();
                        result.putString("checkResultInfo", message);
                        break;
                    }
                    // If sign passes, nothing is written and the default of true applies.
                    if (!signRule.validate(input.getString("sign"))) {
                        result.putBoolean("checkResultStatus", false);
                        message = signRule.getErrorMessage();
                        result.putString("checkResultInfo", message);
                    }
                    break;
                // Reached for Integer.MAX_VALUE and for any other code that no case lists.
                default:
                    result.putBoolean("checkResultStatus", false);
                    message = "无效接口";
                    result.putString("checkResultInfo", message);
                    break;
            }
        }
        // Successful inline cases write no status, so getBoolean's default of true reports success
        // for them. A status already present in the caller's result would be returned instead.
        return result.getBoolean("checkResultStatus", true);
    }

    /**
     * Receives a helper's outcome: each helper shown invokes it once per call, with false and the
     * failing check's message, or with true and an empty string.
     */
    interface ResultCallback {
        public void onResult(boolean status, String info);
    }

    /**
     * Maps each recognised functionType string to an integer code by exact, case-sensitive equals,
     * tested in sequence. Any other value returns Integer.MAX_VALUE, which validateRequest's
     * switch sends to its default case. A code can be shared by a switch case label with another
     * code, as 1012 with 1021 and 1017 with 1024.
     */
    public static int resolveFunctionCode(String functionType) {
        // Calling equals on the literal means a null functionType falls through every branch to
        // Integer.MAX_VALUE without an exception.
        if ("ums.trade.pay.wo8y2lsu".equals(functionType)) {
            return 1012;
        } else if ("ums.trade.pay.cancel.3swpkouq".equals(functionType)) {
            return 1004;
        } else if ("ums.trade.card.num.get.o5ha1e8n".equals(functionType)) {
            return 1016;
        } else if ("ums.device.get.id.ounr0y6g".equals(functionType)) {
            return 1009;
        } else if ("ums.util.current.env.check.qfk1ok98".equals(functionType)) {
            return 1015;
        } else if ("ums.trade.preauth.z1r1inf1".equals(functionType)) {
            return 1010;
        } else if ("ums.trade.preauth.cancel.q4nro9ty".equals(functionType)) {
            return 1013;
        } else if ("ums.trade.preauth.complete.cancel.z2nhgt43".equals(functionType)) {
            return 1014;
        } else if ("ums.trade.preauth.complete.ogkg8cf2".equals(functionType)) {
            return 1011;
        } else if ("ums.device.print.cpuhqbfa".equals(functionType)) {
            return 1005;
        } else if ("ums.trade.query.order.x4o1jmkb".equals(functionType)) {
            return 1002;
        } else if ("ums.trade.refund.9sgcd6zo".equals(functionType)) {
            return 1017;
        } else if ("ums.trade.resupply.voucher.57pxfv4r".equals(functionType)) {
            return 1003;
        } else if ("ums.device.connect.iertsl9s".equals(functionType)) {
            return 1007;
        } else if ("ums.util.current.ver.check.lfgnek01".equals(functionType)) {
            return 1006;
        } else if ("ums.trade.query.balance.ow3rvadd3".equals(functionType)) {
            return 1018;
        } else if ("ums.device.query.print.cpuhqbfa".equals(functionType)) {
            return 1019;
        } else if ("ums.trade.withdraw.ow3rvdfffd".equals(functionType)) {
            return 1020;
        } else if ("ums.trade.foreign.card.acquire.wffbr8rg".equals(functionType)) {
            return 1021;
        } else if ("ums.trade.bscancrefund.6fchm4vf".equals(functionType)) {
            return 1024;
        } else {
            // Integer.MAX_VALUE matches no case label, so unknown types end in the default case.
            return Integer.MAX_VALUE;
        }
    }
}
