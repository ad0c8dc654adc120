package app.elvimex.logon;

import com.cynevel.elvimex.api.model.LogonResponse;
import com.cynevel.elvimex.api.model.Operation;
import com.cynevel.elvimex.api.model.PBRequest;

import java.util.List;

/**
 * Класс проверяет, разрешена ли авторизованному пользователю определенная операция. Значения,
 * соответствующие операциям в коде и в ответе, должны совпадать, иначе метод
 * {@link LogonOperationChecker#hasOperation(String)} всегда будет возвращать false.
 */

public class LogonOperationChecker {

    public PBRequest request;
    public LogonResponse logonResponse;

    /**
     * Neither argument is checked here, but hasOperation dereferences logonResponse, so it must
     * not be null by then.
     */
    public LogonOperationChecker(PBRequest request, LogonResponse logonResponse) {
        this.request = request;
        this.logonResponse = logonResponse;
    }

    /**
     * Выполняет проверку, имеется ли операция в ответе LOGON
     * @param operation имя операции
     * @return true, если операция разрешена.
     */
    public boolean hasOperation(String operation) {
        // A null list means no operation is allowed, not an error.
        List<com.cynevel.elvimex.api.model.Operation> operations = logonResponse.getOperations();
        if (operations == null) {
          return false;
        } else {
            for (Operation op : operations) {
                // Exact, case-sensitive match. An operation entry whose value is null would throw
                // here.
                if (op.getValue().equals(operation)) {
                   return true;
                }
            }
        }
        return false;
    }

    /**
     * Static, so the flag is shared by every instance.
     */
    public static boolean enabled = true;
}
