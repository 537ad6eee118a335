-- The service's tables, applied once on an empty database (JpaConfig).
create table address (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        address_line1 varchar(255),
        address_line2 varchar(255),
        city varchar(255),
        pincode varchar(255),
        state varchar(255),
        primary key (id)
    ) engine=InnoDB;

    create table bp_contract_commercial (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        charge_type varchar(255),
        commercial_type varchar(255),
        service_request_type varchar(255),
        slab_applicability varchar(255),
        slab_billing_type varchar(255),
        slab_type varchar(255),
        weight_type varchar(255),
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table bp_contract_profile (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        billing_cycle integer,
        credit_period bigint,
        mg_amount decimal(19,2),
        mg_expiry_date bigint,
        mg_period varchar(255),
        ou_code varchar(255),
        ou_type varchar(255),
        site_code varchar(255),
        vendor_code varchar(255),
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table bp_exceptional_mapping (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        code varchar(255),
        exceptional_group_type varchar(255),
        bp_contract_commercial_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table bp_floor_charge (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        cut_off_floor integer,
        is_per_floor bit,
        bp_contract_commercial_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table bp_oda_charge (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        max_allowed_run_count_duration_type varchar(255),
        maximum_allowed_runs_per_duration integer,
        maximum_charge decimal(19,2),
        minimum_charge decimal(19,2),
        oda_type varchar(255),
        bp_contract_commercial_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table bp_slab (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        from_value decimal(19,2),
        to_value decimal(19,2),
        slab_value decimal(19,2),
        bp_contract_commercial_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table commercial_slab (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        from_value decimal(19,2),
        slab_type varchar(255),
        table_id bigint,
        table_name varchar(255),
        to_value decimal(19,2),
        slab_value decimal(19,2),
        primary key (id)
    ) engine=InnoDB;

    create table contract_charge_type (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        charge_type varchar(255),
        primary key (id)
    ) engine=InnoDB;

    create table document_meta_data (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        entity_identifier varchar(255),
        entity_type varchar(255),
        expense_type varchar(255),
        file_hash varchar(255),
        is_standard bit,
        original_file_name varchar(255),
        status varchar(255),
        primary key (id)
    ) engine=InnoDB;

    create table email_template (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        body TEXT,
        code varchar(255),
        from_email varchar(255),
        reply_to_email_list varchar(255),
        subject varchar(255),
        primary key (id)
    ) engine=InnoDB;

    create table entity_action_ledger (
       id bigint not null auto_increment,
        created_by varchar(255),
        created_timestamp bigint,
        entity_code varchar(255),
        entity_type varchar(255),
        from_state_code varchar(255),
        from_state_name varchar(255),
        remarks longtext,
        to_state_code varchar(255),
        to_state_name varchar(255),
        primary key (id)
    ) engine=InnoDB;

    create table fauji_additional_payment (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        charge_amount decimal(19,2),
        charge_applicability varchar(255),
        charge_type varchar(255),
        commission_applicability bit,
        commission_percentage decimal(19,2),
        fauji_contract_commercial_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table fauji_contract_commercial (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        cargo_handling_charges decimal(19,2),
        commission_applicable bit,
        commission_percentage decimal(19,2),
        cost_per_labour decimal(19,2),
        input_type varchar(255),
        minimum_guarantee decimal(19,2),
        productivity decimal(19,2),
        ou_mapping_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table fauji_contract_profile (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        billing_cycle integer,
        credit_period bigint,
        parent_code varchar(255),
        vendor_code varchar(255),
        vendor_name varchar(255),
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table fuel_contract_details (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        billing_cycle varchar(255),
        credit_period bigint,
        discount_basis varchar(255),
        loyalty_points_basis varchar(255),
        site_code varchar(255),
        vendor_code varchar(255),
        pump_type_id bigint,
        fuel_vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table kafka_failed_event (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        event_key varchar(255),
        event_payload longtext,
        headers longtext,
        topic varchar(255),
        primary key (id)
    ) engine=InnoDB;

    create table manpower_contract_profile (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        billing_cycle integer,
        credit_period bigint,
        parent_code varchar(255),
        vendor_code varchar(255),
        vendor_name varchar(255),
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table manpower_services_charge (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        charge_amount decimal(19,2),
        charge_type varchar(255),
        ou_mapping_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table ou_contract_mapping (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        charge_basis varchar(255),
        line_of_business varchar(255),
        ou_code varchar(255),
        ou_type varchar(255),
        service_end_date bigint,
        site_code varchar(255),
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table ou_details (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        line_of_business varchar(255),
        ou_code varchar(255),
        ou_type varchar(255),
        table_id bigint,
        table_name varchar(255),
        primary key (id)
    ) engine=InnoDB;

    create table pump_type (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        cashback_basis varchar(255),
        loyalty_points_basis varchar(255),
        name varchar(255),
        primary key (id)
    ) engine=InnoDB;

    create table remark (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        entity_identifier varchar(255),
        entity_status varchar(255),
        entity_type varchar(255),
        file_hash varchar(255),
        original_file_name varchar(255),
        remark longtext,
        primary key (id)
    ) engine=InnoDB;

    create table rent_additional_payments (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        deposit_amount decimal(19,2),
        deposit_type varchar(255),
        vendor_code varchar(255),
        rent_contract_commercial_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rent_contract_commercial (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        billing_cycle varchar(255),
        escalation_applicable bit,
        escalation_duration integer,
        escalation_percentage decimal(19,2),
        payment_day bigint,
        property_possession bit,
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rent_contract_profile (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        line_of_business varchar(255),
        ou_code varchar(255),
        ou_type varchar(255),
        property_area decimal(19,2),
        replaced_contract_code varchar(255),
        address_id bigint,
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rent_vendor_charge (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        charge_amount decimal(19,2),
        charge_type varchar(255),
        vendor_contract_mapping_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rent_vendor_commercials (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        monthly_rental_amount decimal(19,2),
        vendor_contract_mapping_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rlh_feeder_contract_profile (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        base_charge_criteria varchar(255),
        billing_cycle varchar(255),
        charge_period varchar(255),
        credit_period integer,
        fallback_charge_criteria varchar(255),
        lob varchar(255),
        mapped_ou_code varchar(255),
        ou_type varchar(255),
        parent_code varchar(255),
        site_code varchar(255),
        vendor_code varchar(255),
        vendor_name varchar(255),
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rlh_feeder_fsc_commercial (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        applicability varchar(255),
        base_rate_date bigint,
        base_rate_derivation varchar(255),
        billing_rate_derivation varchar(255),
        period varchar(255),
        cities longtext,
        city_applicability varchar(255),
        clause varchar(255),
        component decimal(19,2),
        day_of_period integer,
        default_mileage decimal(19,2),
        manual_base_price decimal(19,2),
        tolerance_amount decimal(19,2),
        tolerance_applicability varchar(255),
        tolerance_type varchar(255),
        vehicle_mileage longtext,
        contract_profile_id bigint,
        route_commercial_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rlh_feeder_km_commercial (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        additional_charge_per_km decimal(19,2),
        charge_type varchar(255),
        charges decimal(19,2),
        slabs longtext,
        total_km integer,
        vehicle_type varchar(255),
        contract_profile_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rlh_feeder_route_commercial (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        charges decimal(19,2),
        code varchar(255),
        km_commercials longtext,
        minimum_trips integer,
        route varchar(1000),
        charge_basis varchar(255),
        hash varchar(255),
        vehicle_type varchar(255),
        weight_commercials longtext,
        contract_profile_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rlh_feeder_route_relation (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        forward_route_id bigint,
        return_route_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rlh_feeder_weight_commercial (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        charge_type varchar(255),
        slab_type varchar(255),
        slabs longtext,
        weight_type varchar(255),
        contract_profile_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rp_additional_charges (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        amount decimal(19,2),
        additional_charge_type varchar(255),
        description varchar(255),
        duration varchar(255),
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rp_contract_commercial (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        charge_type varchar(255),
        commercial_type varchar(255),
        freight_components varchar(255),
        slab_billing_type varchar(255),
        slab_type varchar(255),
        weight_type varchar(255),
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rp_contract_profile (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        billing_cycle integer,
        credit_period bigint,
        ou_code varchar(255),
        ou_type varchar(255),
        site_code varchar(255),
        vendor_code varchar(255),
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rp_exceptional_mapping (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        code varchar(255),
        exceptional_group_type varchar(255),
        rp_contract_commercial_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table rp_slab (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        from_value decimal(19,2),
        to_value decimal(19,2),
        slab_value decimal(19,2),
        rp_contract_commercial_id bigint,
        primary key (id)
    ) engine=InnoDB;

    create table sequence (
       id bigint not null auto_increment,
        count integer not null,
        entity_key varchar(255) not null,
        entity_type varchar(255) not null,
        primary key (id),
        unique key uk_sequence_type_key (entity_type, entity_key)
    ) engine=InnoDB;

    create table state_transition (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        expense_type varchar(255) not null,
        from_status varchar(255) not null,
        action varchar(255) not null,
        to_status varchar(255) not null,
        primary key (id)
    ) engine=InnoDB;

    create table vendor_contract (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        code varchar(255),
        effective_date bigint,
        expense_type varchar(255),
        expiry_date bigint,
        reference varchar(255),
        status varchar(255),
        primary key (id)
    ) engine=InnoDB;

    create table vendor_contract_mapping (
       id bigint not null auto_increment,
        created_timestamp bigint,
        is_active bit,
        record_version_number integer,
        updated_timestamp bigint,
        created_by varchar(255),
        last_updated_by varchar(255),
        parent_code varchar(255),
        vendor_code varchar(255),
        vendor_name varchar(255),
        vendor_contract_id bigint,
        primary key (id)
    ) engine=InnoDB;

    alter table bp_contract_commercial 
       add constraint FKdgdpmaems6s0ktavh0gqqntdl 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);

    alter table bp_contract_profile 
       add constraint FKasje2r86mdradtdp1b7mjm2dc 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);

    alter table bp_exceptional_mapping 
       add constraint FKd2kb8bbpthpaa8leobos5wknv 
       foreign key (bp_contract_commercial_id) 
       references bp_contract_commercial (id);

    alter table bp_floor_charge 
       add constraint FKnekxx3vo1s5mqr6pibonpcyag 
       foreign key (bp_contract_commercial_id) 
       references bp_contract_commercial (id);

    alter table bp_oda_charge 
       add constraint FKg8h23ajvvxywvkhcgxntcnr76 
       foreign key (bp_contract_commercial_id) 
       references bp_contract_commercial (id);

    alter table bp_slab 
       add constraint FK3y67h6p8577jnjo2dthn5toyw 
       foreign key (bp_contract_commercial_id) 
       references bp_contract_commercial (id);

    alter table fauji_additional_payment 
       add constraint FK7wss4r60e59a5bt68lkfoyyi0 
       foreign key (fauji_contract_commercial_id) 
       references fauji_contract_commercial (id);

    alter table fauji_contract_commercial 
       add constraint FK9knji7f0up6medpeinv6wfkto 
       foreign key (ou_mapping_id) 
       references ou_contract_mapping (id);

    alter table fauji_contract_profile 
       add constraint FKjbn7tlc6ki8suvtyyu38xdwar 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);

    alter table fuel_contract_details 
       add constraint FKsilsnvsdo5yxe13eqgmegncm 
       foreign key (pump_type_id) 
       references pump_type (id);

    alter table fuel_contract_details 
       add constraint FK8r9vudkbvhtrr26lsdx6vawge 
       foreign key (fuel_vendor_contract_id) 
       references vendor_contract (id);

    alter table manpower_contract_profile 
       add constraint FKgadgw26virrpesayfcuycpkbl 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);

    alter table manpower_services_charge 
       add constraint FKk1kjhdflo1i3py1mt0lekli35 
       foreign key (ou_mapping_id) 
       references ou_contract_mapping (id);

    alter table ou_contract_mapping 
       add constraint FKberinkjcfu3emne50wmen1s75 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);

    alter table rent_additional_payments 
       add constraint FKatci5t2b3lgxfde7geqaxyymi 
       foreign key (rent_contract_commercial_id) 
       references rent_contract_commercial (id);

    alter table rent_contract_commercial 
       add constraint FKqv2ihio5dw6msbifff9uqhey9 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);

    alter table rent_contract_profile 
       add constraint FKoewpq2tmvtchwbofoghdvo56v 
       foreign key (address_id) 
       references address (id);

    alter table rent_contract_profile 
       add constraint FK10dx1vv8o2sj5ayxsleq3bm0u 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);

    alter table rent_vendor_charge 
       add constraint FKcrdbqa13qq1alok6qnbwcrhdl 
       foreign key (vendor_contract_mapping_id) 
       references vendor_contract_mapping (id);

    alter table rent_vendor_commercials 
       add constraint FKpre67p01uf3uuqxogsqlynrpu 
       foreign key (vendor_contract_mapping_id) 
       references vendor_contract_mapping (id);

    alter table rlh_feeder_contract_profile 
       add constraint FKriehm4g0f34f06g7nxyynj39a 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);

    alter table rlh_feeder_fsc_commercial 
       add constraint FKmga3r01b1cingvwsrm9cqpinl 
       foreign key (contract_profile_id) 
       references rlh_feeder_contract_profile (id);

    alter table rlh_feeder_fsc_commercial 
       add constraint FKjx9or5xgmyh3qnt9r4xtwu8of 
       foreign key (route_commercial_id) 
       references rlh_feeder_route_commercial (id);

    alter table rlh_feeder_km_commercial 
       add constraint FKh6fig3jjvybts7p814166ar02 
       foreign key (contract_profile_id) 
       references rlh_feeder_contract_profile (id);

    alter table rlh_feeder_route_commercial 
       add constraint FKj102s7hwlbd1qstlneah3hc1k 
       foreign key (contract_profile_id) 
       references rlh_feeder_contract_profile (id);

    alter table rlh_feeder_weight_commercial 
       add constraint FKme1jjhksrk1ap2h0ae01eowqn 
       foreign key (contract_profile_id) 
       references rlh_feeder_contract_profile (id);

    alter table rp_additional_charges 
       add constraint FKsajmjt8p6mao01aed42wy1vxi 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);

    alter table rp_contract_commercial 
       add constraint FKfia1yhb3oymnrn0a3soncqtdj 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);

    alter table rp_contract_profile 
       add constraint FK95okc4snffajxrgjow5db4e7e 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);

    alter table rp_exceptional_mapping 
       add constraint FK82ue8befvqlk62eomckdbqf0c 
       foreign key (rp_contract_commercial_id) 
       references rp_contract_commercial (id);

    alter table rp_slab 
       add constraint FKr88vi1ons66lfwvo5p7sron9j 
       foreign key (rp_contract_commercial_id) 
       references rp_contract_commercial (id);

    alter table vendor_contract_mapping 
       add constraint FKlnjwtaspk04aee0a3treuneca 
       foreign key (vendor_contract_id) 
       references vendor_contract (id);
