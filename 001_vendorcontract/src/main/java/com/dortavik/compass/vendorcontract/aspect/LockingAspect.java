/*
 * Acquires Hazelcast distributed locks around any method annotated with Locks, runs the method
 * only if each requested lock was obtained, then releases them. executeAfterLock evaluates each
 * Lock key expression against the call's arguments and source name. A scalar result becomes one
 * lock, and a collection result goes to createMultipleLocks, which takes one lock per element.
 * Both paths build "namespace/key" names through prepareLockKey and record the locks they obtain,
 * and the finally block releases those records. getOrder returns 0 to place this advice in
 * Spring's ordering of advisors.
 */
package com.dortavik.compass.vendorcontract.aspect;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.ILock;
import com.dortavik.compass.vendorcontract.annotation.Lock;
import com.dortavik.compass.vendorcontract.annotation.Locks;
import com.dortavik.compass.vendorcontract.enums.LockNamespace;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontract.utils.Expression;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class LockingAspect implements Ordered {

    private static final Logger log = LoggerFactory.getLogger(LockingAspect.class);

    private static final String NAMESPACE_KEY_SEPARATOR = "/";
    private static final long DEFAULT_TIMEOUT_SECONDS = 60;

    @Autowired
    private HazelcastInstance hazelcastInstance;

    @Around("execution(* *(..)) && @annotation(locksAnnotation)")
    public Object executeAfterLock(ProceedingJoinPoint pjp, Locks locksAnnotation) throws Throwable {
        // Variables the key expressions can read: args is the argument array, and source is
        // "DeclaringType/method".
        Map<String, Object> contextParams = new HashMap<>(1);
        contextParams.put("args", pjp.getArgs());
        contextParams.put("source", pjp.getSignature().getDeclaringTypeName() + "/" + pjp.getSignature().getName());
        // Expected lock count; it starts at one per Lock entry and grows for collection keys.
        int numLocks = locksAnnotation.value().length;
        final Map<Lock, ILock> locksTaken = new HashMap<>();
        final List<ILock> multipleLocksTaken = new ArrayList<>();
        try {
            for (Lock lockAnnotation : locksAnnotation.value()) {
                Object lockKeyObj = Expression.compile(lockAnnotation.key()).evaluate(contextParams);
                if (lockKeyObj == null) {
                    throw new VendorContractException("Failed to evaluate lock expression");
                }
                if (lockKeyObj instanceof Collection) {
                    // A collection of n keys stands for n locks instead of one. With two Lock
                    // entries where one yields a three-element list, numLocks becomes 2 + 3 - 1 =
                    // 4. An empty collection lowers the count by one and adds no locks.
                    numLocks = numLocks + ((Collection) lockKeyObj).size() - 1;
                    createMultipleLocks(pjp, lockAnnotation, multipleLocksTaken);
                } else {
                    String originalLockKey = lockKeyObj.toString();
                    // Characters other than letters, digits and underscore become underscores, so
                    // "V-12/A" turns into "V_12_A" and cannot add extra path separators.
                    String key = originalLockKey.replaceAll("[^a-zA-Z0-9_]", "_");
                    if (!key.equals(originalLockKey)) {
                        log.info("Modified lockKey to: {} from: {}", key, originalLockKey);
                    }
                    String lockKey = prepareLockKey(lockAnnotation.ns(), key);
                    ILock lock = hazelcastInstance.getLock(lockKey);
                    long timeout = lockAnnotation.timeoutInSeconds();
                    long leaseTime = lockAnnotation.leaseTime();
                    if (timeout == Long.MIN_VALUE) {
                        timeout = DEFAULT_TIMEOUT_SECONDS;
                    }
                    if (leaseTime == Long.MIN_VALUE) {
                        // no lease: the lock is held until released explicitly
                        leaseTime = -1;
                    }
                    log.info("Acquiring lock on key: {} with timeout: {} sec with lease {}", lockKey, timeout, leaseTime);
                    long start = System.currentTimeMillis();
                    // A false result leaves the lock unrecorded. The count check below then
                    // rejects the call instead of failing here, so the remaining locks are still
                    // attempted.
                    if (lock.tryLock(timeout, TimeUnit.SECONDS, leaseTime, TimeUnit.SECONDS)) {
                        log.info("Lock acquired on key: {} in {} millis", lockKey, System.currentTimeMillis() - start);
                        locksTaken.put(lockAnnotation, lock);
                    }
                }
            }
            // Any lock that timed out makes the totals differ. The exception is thrown before
            // proceed, and finally still releases whatever was taken.
            if (locksTaken.size() + multipleLocksTaken.size() != numLocks) {
                log.info("Failed to obtain all locks for request");
                throw new VendorContractException(Constants.LOCK_FAILURE_ERROR_MESSAGE);
            }
            return pjp.proceed();
        } finally {
            locksTaken.forEach((lockAnnotation, lock) -> {
                // Only locks without a configured lease are unlocked; a leased lock stays held
                // until Hazelcast expires it after leaseTime seconds.
                if (lockAnnotation.leaseTime() == Long.MIN_VALUE) {
                    log.info("Releasing lock on path {}", lock.getName());
                    lock.unlock();
                    log.info("Released lock on path {}", lock.getName());
                } else {
                    log.info("Method completed {} but will release after lease time {}", lock.getName(), lockAnnotation.leaseTime());
                }
            });
            // Collection-key locks were taken without a lease, so each one obtained is unlocked
            // here.
            multipleLocksTaken.forEach(ILock::unlock);
        }
    }

    /**
     * Evaluates the key expression again with only args bound, without source, and tries one lock
     * per element. It uses the same sanitizing and timeout default as the scalar path but never a
     * lease, and obtained locks go into locksTaken.
     */
    private void createMultipleLocks(ProceedingJoinPoint pjp, Lock lockAnnotation, Collection<ILock> locksTaken) throws Throwable {
        Map<String, Object> contextParams = new HashMap<>(1);
        contextParams.put("args", pjp.getArgs());
        final Collection<Object> lockKeyObj = (Collection<Object>) Expression.compile(lockAnnotation.key()).evaluate(contextParams);
        for (Object lockEntry : lockKeyObj) {
            String originalLockKey = lockEntry.toString();
            String key = originalLockKey.replaceAll("[^a-zA-Z0-9_]", "_");
            if (!key.equals(originalLockKey)) {
                log.info("Modified lockKey to: {} from: {}", key, originalLockKey);
            }
            String lockKey = prepareLockKey(lockAnnotation.ns(), key);
            ILock lock = hazelcastInstance.getLock(lockKey);
            long timeout = lockAnnotation.timeoutInSeconds();
            if (timeout == Long.MIN_VALUE) {
                timeout = DEFAULT_TIMEOUT_SECONDS;
            }
            log.info("Acquiring lock on key: {} with timeout: {} sec", lockKey, timeout);
            long start = System.currentTimeMillis();
            if (lock.tryLock(timeout, TimeUnit.SECONDS)) {
                log.info("Lock acquired on key: {} in {} millis", lockKey, System.currentTimeMillis() - start);
                locksTaken.add(lock);
            }
        }
    }

    private String prepareLockKey(LockNamespace lockNamespace, String key) {
        return lockNamespace + NAMESPACE_KEY_SEPARATOR + key;
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
