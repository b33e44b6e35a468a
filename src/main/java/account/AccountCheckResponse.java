package account;

/**
 * The reply to the account-destroy check (AccountDestroyCheckListener casts the reply to it and reads
 * none of its content).
 */
public class AccountCheckResponse {
}
