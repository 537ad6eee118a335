/*
 * A Spring repository that reads rent vendor contracts through Hibernate HQL: a paged filter
 * search with a matching count, the list of charge types, contracts due for expiry or escalation
 * notices, the latest rejection entry for one contract, and contracts sharing an OU code. At
 * startup it registers itself with ExpenseDaoHandlerRegistry for each rent expense type. Filter
 * queries are built in two steps: generateQuery appends conditions to the HQL text, and addFilters
 * binds the matching parameters, so both must test the same conditions. Listing methods then run a
 * second query for the VendorContractMapping rows of the returned contracts and attach each one to
 * its DTO as a ContractVendorDTO.
 */
package com.dortavik.compass.vendorcontract.dao.impl;

import com.dortavik.compass.vendorcontract.dao.RentContractDao;
import com.dortavik.compass.vendorcontract.dto.ContractNotificationHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.ContractChargeType;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContractMapping;
import com.dortavik.compass.vendorcontract.service.ExpenseDaoHandlerRegistry;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.vms.dtos.ContractVendorDTO;
import com.dortavik.vms.enums.ExpenseType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.persistence.EntityGraph;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The "Rent" qualifier lets injection points that hold several RentContractDao-compatible beans
 * select this implementation by name.
 */
@Repository
@Qualifier("Rent")
public class RentContractDaoImpl implements RentContractDao {

  private static final Logger log = LoggerFactory.getLogger(RentContractDaoImpl.class);

  /**
   * Container-managed entity manager; each method unwraps it to the Hibernate Session through
   * getDelegate to use HQL and session.load.
   */
  @PersistenceContext private EntityManager entityManager;
  @Autowired private ExpenseDaoHandlerRegistry expenseDaoHandlerRegistry;

  /**
   * Runs once after injection and hands this DAO to registerHandler for every type from
   * getManagedExpenseTypes, so the registry can route work to it by expense type.
   */
  @PostConstruct
  public void init() {
    getManagedExpenseTypes()
        .forEach(expenseType -> expenseDaoHandlerRegistry.registerHandler(expenseType, this));
  }

  @Override
  public Set<ExpenseType> getManagedExpenseTypes() {
    return ExpenseType.getAllRentExpenseTypes();
  }

  /**
   * Counts distinct contract codes because the join to VendorContractMapping yields one row per
   * mapped vendor; a contract mapped to three vendors still counts once. Any failure is logged
   * with its full stack trace and rethrown as VendorContractException with a fixed message.
   */
  @Override
  public Long getCountByFilter(FilterRequestDTO filterRequestDTO) {
    Session session = (Session) entityManager.getDelegate();
    try {
      StringBuilder sql = new StringBuilder();
      sql.append(
          " SELECT COUNT( DISTINCT VC.code ) FROM VendorContract VC "
              + " JOIN VendorContractMapping VCM ON VC = VCM.vendorContract  ");
      // The conditions are appended straight after the mapping join's ON clause, so they become
      // part of that inner join's condition. For an inner join this filters rows the same way a
      // WHERE clause would.
      generateQuery(sql, filterRequestDTO);
      log.debug("generated count  query: {}", sql);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      Long count = (Long) query.uniqueResult();
      log.debug("count returned by filter: {}", count);
      return count;
    } catch (Exception exception) {
      log.error(
          "error while fetching count for filter: {} error: {}",
          filterRequestDTO,
          ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException("error while fetching data for filter api.");
    }
  }

  /**
   * Returns one page of contract summaries, newest created first, each with its vendor mappings
   * attached; offset is a row offset, not a page number.
   */
  @Override
  public List<VendorContractLiteDTO> getByFilter(
      FilterRequestDTO filterRequestDTO, Integer offset, Integer size) {
    Session session = (Session) entityManager.getDelegate();
    try {
      StringBuilder sql = new StringBuilder();
      sql.append(
          " SELECT new com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO "
              + "(  VC.id, VC.code, VC.expenseType, VC.status, VC.effectiveDate,  VC.expiryDate, RCP.ouCode, "
              + "RCP.lineOfBusiness, VC.reference ) FROM VendorContract VC JOIN VendorContractMapping VCM ON VC = VCM.vendorContract  ");
      generateQuery(sql, filterRequestDTO);
      // Grouping collapses the duplicate rows that the mapping join produces, one per vendor, back
      // to one row per contract.
      sql.append(
          " GROUP BY VC.id, VC.code, VC.expenseType, VC.status, VC.effectiveDate, VC.expiryDate, "
              + "RCP.ouCode, RCP.lineOfBusiness ");
      sql.append(" ORDER BY VC.createdTimestamp DESC");
      log.debug("generated filter data query: {}", sql);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      // With offset 20 and size 10, rows 21 to 30 of the ordered result are returned.
      query.setMaxResults(size);
      query.setFirstResult(offset);
      List<VendorContractLiteDTO> dtoList = query.getResultList();
      // Returning early on an empty page avoids running the mapping query with an empty IN list.
      if (CollectionUtils.isEmpty(dtoList)) {
        return dtoList;
      }
      // session.load gives entity references by id, which is all the IN comparison needs. All
      // mappings of each contract are fetched here, not only those matching the vendor or parent
      // filters.
      sql = new StringBuilder("SELECT VCM From VendorContractMapping VCM WHERE vendorContract IN :vendorContracts ");
      Query mappingQuery = session.createQuery(sql.toString());
      mappingQuery.setParameter(
          "vendorContracts",
          dtoList.stream()
              .map(
                  dto ->
                      session.load(VendorContract.class, dto.getContractId()))
              .collect(Collectors.toList()));
      List<VendorContractMapping> mappings = mappingQuery.getResultList();
      setMappingForFilter(dtoList, mappings);
      return dtoList;
    } catch (Exception exception) {
      log.error(
          "error while fetching data for filter: {} error: {}",
          filterRequestDTO,
          ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException("error while fetching data for filter api.");
    }
  }

  /**
   * Selects only the chargeType column of every ContractChargeType row, with no filter or
   * ordering.
   */
  @Override
  @Transactional
  public List<String> getChargeType() {
    Session session = (Session) entityManager.getDelegate();
    CriteriaQuery<String> chargeTypesCriteria =
        session.getCriteriaBuilder().createQuery(String.class);
    Root<ContractChargeType> chargeTypeRoot = chargeTypesCriteria.from(ContractChargeType.class);
    chargeTypesCriteria.select(chargeTypeRoot.get("chargeType"));
    Query<String> query = session.createQuery(chargeTypesCriteria);
    return query.getResultList();
  }

  /**
   * Finds rent contracts in the given status whose expiry falls between now and the start of the
   * day Constants.THIRTY days ahead. If now is 15:00 on day D, the upper bound is 00:00 on that
   * later day, so a contract expiring at 10:00 on it is left out.
   */
  @Override
  @Transactional
  public List<ContractNotificationHelperDTO> getContractsForExpiryNotification(
      VendorContractStatus status, Integer page, Integer size) {
    Session session = (Session) entityManager.getDelegate();
    StringBuilder sql = new StringBuilder();
    sql.append(
        " SELECT new com.dortavik.compass.vendorcontract.dto.ContractNotificationHelperDTO("
            + "   VC.id, VC.code, VC.expenseType, VC.expiryDate, VC.createdBy ) "
            + "  FROM VendorContract VC  WHERE VC.status = :status And VC.expenseType IN :expenseTypes "
            + " AND VC.expiryDate BETWEEN :fromExpiry AND :toExpiry ");

    // One captured instant feeds both bounds, so the window cannot shift between the two parameter
    // calls.
    Long currentMillis = DateTime.now().getMillis();
    Query query = session.createQuery(sql.toString());
    query.setParameter("status", status);
    query.setParameter("expenseTypes", ExpenseType.getAllRentExpenseTypes());
    query.setParameter("fromExpiry", currentMillis);
    query.setParameter(
        "toExpiry",
        CommonUtils.getDateTimeByLong(currentMillis)
            .plusDays(Constants.THIRTY)
            .withTimeAtStartOfDay()
            .getMillis());
    // page is zero-based: page 2 with size 50 skips the first 100 rows.
    query.setMaxResults(size);
    query.setFirstResult(page * size);
    List<ContractNotificationHelperDTO> dtoList = query.getResultList();
    if (CollectionUtils.isEmpty(dtoList)) {
      return dtoList;
    }
    sql = new StringBuilder("SELECT VCM From VendorContractMapping VCM WHERE vendorContract IN :vendorContracts ");
    Query mappingQuery = session.createQuery(sql.toString());
    mappingQuery.setParameter(
        "vendorContracts",
        dtoList.stream()
            .map(dto -> session.load(VendorContract.class, dto.getContractId()))
            .collect(Collectors.toList()));
    List<VendorContractMapping> mappings = mappingQuery.getResultList();
    setMappingForNotification(dtoList, mappings);
    return dtoList;
  }

  /**
   * Finds rent contracts whose next periodic escalation is within the threshold number of days,
   * returned a page at a time with their vendor mappings.
   */
  @Override
  @Transactional
  public List<ContractNotificationHelperDTO> getContractsForEscalationNotification(
      VendorContractStatus status, Long currentTimestamp, Integer page, Integer size) {
    Session session = (Session) entityManager.getDelegate();
    StringBuilder sql = new StringBuilder();
    // selects contracts whose next escalation falls within the escalation threshold (in days)
    sql.append(
        " SELECT new com.dortavik.compass.vendorcontract.dto.ContractNotificationHelperDTO( "
            + "  VC.id, VC.code, VC.expenseType, VC.effectiveDate, VC.expiryDate,  VC.createdBy, RCC.escalationDuration  ) "
            + "  FROM VendorContract VC  "
            + "JOIN  RentContractCommercial RCC ON VC = RCC.vendorContract AND VC.status = :status AND "
            + "VC.expenseType IN :expenseType  "
            + " AND MOD( :currentTimestamp - VC.effectiveDate, RCC.escalationDuration * :dayMilliSeconds) "
            + " >=  RCC.escalationDuration * :dayMilliSeconds - :escalation_threshold * :dayMilliSeconds ");
    Query query = session.createQuery(sql.toString());
    query.setParameter("status", status);
    query.setParameter("expenseType", ExpenseType.getAllRentExpenseTypes());
    // The current timestamp is cut to the start of its day, so every run on the same day compares
    // against the same instant and gets the same set.
    query.setParameter(
        "currentTimestamp",
        CommonUtils.getDateTimeByLong(currentTimestamp).millisOfDay().withMinimumValue().getMillis());
    query.setParameter("dayMilliSeconds", Constants.DAY_MILLI_SECONDS);
    query.setParameter("escalation_threshold", Constants.ESCALATION_THRESHOLD_DAYS);
    query.setMaxResults(size);
    query.setFirstResult(page * size);
    List<ContractNotificationHelperDTO> dtoList = query.getResultList();
    if (CollectionUtils.isEmpty(dtoList)) {
      return dtoList;
    }
    sql = new StringBuilder("SELECT VCM From VendorContractMapping VCM WHERE vendorContract IN :vendorContracts ");
    Query mappingQuery = session.createQuery(sql.toString());
    mappingQuery.setParameter(
        "vendorContracts",
        dtoList.stream()
            .map(dto -> session.load(VendorContract.class, dto.getContractId()))
            .collect(Collectors.toList()));
    List<VendorContractMapping> mappings = mappingQuery.getResultList();
    setMappingForNotification(dtoList, mappings);
    return dtoList;
  }

  /**
   * Returns the newest EntityActionLedger entry (highest id) for the contract's code, joined with
   * its profile, plus the contract's vendor mappings. The result is null when no ledger row of the
   * contract's entity type exists.
   */
  @Override
  @Transactional
  public ContractNotificationHelperDTO getContractsForRejectionNotification(
      VendorContract vendorContract) {
    Session session = (Session) entityManager.getDelegate();
    StringBuilder sql = new StringBuilder();
    sql.append(
        " SELECT new com.dortavik.compass.vendorcontract.dto.ContractNotificationHelperDTO( "
            + "  VC.id, VC.code, VC.expenseType, EAL.fromStateCode, VC.effectiveDate, VC.expiryDate,  RCP.ouCode, RCP.lineOfBusiness,  VC.createdBy, EAL.createdBy, EAL.remarks ) "
            + " FROM VendorContract VC JOIN RentContractProfile RCP ON "
            + "VC = RCP.vendorContract AND VC.code = :vendorContractCode "
            + "JOIN EntityActionLedger EAL ON VC.code = EAL.entityCode WHERE EAL.entityType = :entityType ORDER By EAL.id DESC");
    Query query = session.createQuery(sql.toString());
    query.setParameter("vendorContractCode", vendorContract.getCode());
    // The ledger entity type is derived from the contract's expense type, so only actions recorded
    // for that kind of contract are considered.
    query.setParameter("entityType", CommonUtils.getEntityType(vendorContract.getExpenseType()).name());
    // Limiting to one row lets uniqueResult return the newest ledger entry instead of failing when
    // the contract has several.
    query.setMaxResults(Constants.ONE);
    ContractNotificationHelperDTO contractNotificationHelperDTO = (ContractNotificationHelperDTO) query.uniqueResult();
    sql = new StringBuilder("SELECT VCM From VendorContractMapping VCM WHERE vendorContract = :vendorContractCode ");
    Query mappingQuery = session.createQuery(sql.toString());
    mappingQuery.setParameter("vendorContractCode", vendorContract);
    List<VendorContractMapping> mappings = mappingQuery.getResultList();
    // Mappings are attached only when both a DTO and at least one mapping exist, so the mapping
    // step never receives a null DTO.
    if (contractNotificationHelperDTO != null && CollectionUtils.isNotEmpty(mappings)) {
      setMappingForNotification(Arrays.asList(contractNotificationHelperDTO), mappings);
    }
    return contractNotificationHelperDTO;
  }

  /**
   * Appends a condition for each non-empty filter list; the expense type condition is always
   * added. Conditions placed before the RentContractProfile join belong to the mapping join's ON
   * clause, and the OU code condition belongs to the profile join's ON clause. The profile join is
   * always appended because the select list of getByFilter reads RCP columns.
   */
  private void generateQuery(StringBuilder sql, FilterRequestDTO filterRequestDTO) {
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractCodes())) {
      sql.append(" AND VC.code IN :contractCodes ");
    }

    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractStatuses())) {
      sql.append(" AND VC.status IN :contractStatuses ");
    }
    sql.append(" AND VC.expenseType IN :expenseTypes ");
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getVendorCodes())) {
      sql.append(" AND VCM.vendorCode IN :vendorCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getParentCodes())) {
      sql.append(" AND VCM.parentCode IN :parentCodes ");
    }

    sql.append(" JOIN RentContractProfile RCP ON VC = RCP.vendorContract ");
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getOuCodes())) {
      sql.append(" AND RCP.ouCode IN :ouCodes ");
    }
  }

  /**
   * Binds exactly the parameters that generateQuery wrote into the text, under the same emptiness
   * tests. A name that is bound but missing from the query, or present but never bound, makes
   * Hibernate reject the query.
   */
  private void addFilters(Query query, FilterRequestDTO filterRequestDTO) {
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractCodes())) {
      query.setParameter("contractCodes", filterRequestDTO.getContractCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractStatuses())) {
      query.setParameter("contractStatuses", filterRequestDTO.getContractStatuses());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getVendorCodes())) {
      query.setParameter("vendorCodes", filterRequestDTO.getVendorCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getParentCodes())) {
      query.setParameter("parentCodes", filterRequestDTO.getParentCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getOuCodes())) {
      query.setParameter("ouCodes", filterRequestDTO.getOuCodes());
    }
    // Always bound, matching the condition that generateQuery always adds.
    query.setParameter("expenseTypes", filterRequestDTO.getExpenseTypes());
  }

  /**
   * Indexes the DTOs by contract id, then adds a vendor entry to each DTO for every mapping.
   * Collectors.toMap throws on a repeated id, which the GROUP BY on VC.id prevents here. Each
   * mapping belongs to one of these ids, since the mapping query was limited to them. The method
   * relies on getContractVendorDTOS returning a non-null list that can be added to.
   */
  private void setMappingForFilter(
      List<VendorContractLiteDTO> contractLiteDTOS, List<VendorContractMapping> mappings) {
    Map<Long, VendorContractLiteDTO> idVsDTO =
        contractLiteDTOS.stream()
            .collect(Collectors.toMap(dto -> dto.getContractId(), dto -> dto));

    for (VendorContractMapping mapping : mappings) {
      ContractVendorDTO contractVendorDTO =
          ContractVendorDTO.builder()
              .parentCode(mapping.getParentCode())
              .vendorCode(mapping.getVendorCode())
              .vendorName(mapping.getVendorName())
              .build();
      idVsDTO
          .get(mapping.getVendorContract().getId())
          .getContractVendorDTOS()
          .add(contractVendorDTO);
    }
  }

  /**
   * Same id-keyed attachment for notification DTOs. A repeated contract id in helperDTOS would
   * make toMap throw before any mapping is attached.
   */
  private void setMappingForNotification(
      List<ContractNotificationHelperDTO> helperDTOS, List<VendorContractMapping> mappings) {
    Map<Long, ContractNotificationHelperDTO> idVsDTO =
        helperDTOS.stream()
            .collect(Collectors.toMap(dto -> dto.getContractId(), dto -> dto));

    for (VendorContractMapping mapping : mappings) {
      ContractVendorDTO contractVendorDTO =
          ContractVendorDTO.builder()
              .parentCode(mapping.getParentCode())
              .vendorCode(mapping.getVendorCode())
              .vendorName(mapping.getVendorName())
              .build();
      idVsDTO
          .get(mapping.getVendorContract().getId())
          .getContractVendorDTOS()
          .add(contractVendorDTO);
    }
  }

  /**
   * Returns full contract entities of one expense type and OU code in any of the given statuses.
   * The entity graph passed as a load graph fetches rentContractProfile and
   * vendorContractMappingList with the contracts, rather than loading them lazily on first access.
   */
  @Override
  public List<VendorContract> getRentOverlappingContract(
      ExpenseType expenseType, String ouCode, List<VendorContractStatus> statuses) {
    Session session = (Session) entityManager.getDelegate();
    EntityGraph<VendorContract> entityGraph = entityManager.createEntityGraph(VendorContract.class);
    entityGraph.addAttributeNodes("rentContractProfile", "vendorContractMappingList");
    return session
        .createQuery(
            " SELECT VC FROM VendorContract VC WHERE VC.expenseType = :expenseType  AND VC.rentContractProfile.ouCode = :ouCode "
                + " AND VC.status IN :statuses ")
        .setHint("javax.persistence.loadgraph", entityGraph)
        .setParameter("expenseType", expenseType)
        .setParameter("ouCode", ouCode)
        .setParameter("statuses", statuses)
        .getResultList();
  }
}
